/*
 * Returns the list's first routine, or null when the list is empty.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import app.routine.Routine2

internal fun List<Routine2>.firstBedtimeRoutine(): Routine2? = firstOrNull()
