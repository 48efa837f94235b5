/*
 * Wraps clickable in composed so that the modifier can call remember at each call site where it is
 * applied.
 */
package com.lornerel.rest.composables.util

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/** Clickable without the press ripple (the tap target shows no indication). */
fun Modifier.noRippleClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier = composed {
    // Remembering keeps one interaction source per element across recompositions instead of
    // creating a fresh one each time.
    clickable(
        enabled = enabled,
        indication = null,
        interactionSource = remember { MutableInteractionSource() },
        onClick = onClick,
    )
}
