/*
 * Carries a prompt's title and body, both as StringSource values.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.ui5.StringSource

internal data class RoutineInProgressPromptText(
    val title: StringSource,
    val body: StringSource,
)
