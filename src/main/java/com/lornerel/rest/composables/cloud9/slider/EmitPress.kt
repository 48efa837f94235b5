/*
 * Forwards a press interaction to the interaction source, so that collectors see the pointer go
 * down.
 */
package com.lornerel.rest.composables.cloud9.slider

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction

internal suspend fun emitPress(
    interactionSource: MutableInteractionSource,
    press: PressInteraction.Press
) {
    interactionSource.emit(press)
}
