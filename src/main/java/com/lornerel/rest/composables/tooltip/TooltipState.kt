package com.lornerel.rest.composables.tooltip

import co.vallenor.compose.util.resources.StringSource

/**
 * An inline tooltip notice: its [text], [onCreate] run when it is first shown and [onDismissed]
 * run when the user closes it.
 */
data class TooltipState(
    val text: StringSource,
    val onCreate: () -> Unit = {},
    val onDismissed: () -> Unit = {},
)
