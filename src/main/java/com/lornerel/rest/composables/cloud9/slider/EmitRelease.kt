/*
 * Emits a Release that wraps the original Press, so collectors can match the release to the press
 * that started it.
 */
package com.lornerel.rest.composables.cloud9.slider

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction

internal suspend fun emitRelease(
    interactionSource: MutableInteractionSource,
    press: PressInteraction.Press
) {
    interactionSource.emit(PressInteraction.Release(press))
}
