/*
 * Returns the list's first morning routine, or null when the list is empty.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import app.routine.MorningRoutine

internal fun List<MorningRoutine>.firstMorningRoutine(): MorningRoutine? = firstOrNull()
