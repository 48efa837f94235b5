/*
 * Builds the preview playback content for a step. Wherever light or sound is off, or the state is
 * null, it uses the current selection's fallbacks.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.common.toRawValue
import app.content.playback.PreviewingContent
import app.device.settings.ContentSelectionState

internal class PreviewContentBuilder : suspend (InternalEditedStepState?, ContentSelectionState) -> PreviewingContent {
    override suspend fun invoke(
        step: InternalEditedStepState?,
        contentSelection: ContentSelectionState,
    ): PreviewingContent {
        val colorSelectionInfo = step?.takeIf { it.isLightEnabled() }?.colorSelection
        // If light is on and the step has a color id, the selection's color is used, or
        // fallbackColor when that is unset; otherwise fallbackColor is used.
        val color =
            if (colorSelectionInfo?.color == null) {
                contentSelection.fallbackColor
            } else {
                contentSelection.color ?: contentSelection.fallbackColor
            }
        // White and RGB values come only from a custom color selection; any other kind leaves both
        // null.
        val customColor = colorSelectionInfo as? ColorSelectionInfo.Custom
        val currentSound =
            if (step?.isSoundEnabled() == true) {
                contentSelection.sound ?: contentSelection.fallbackSound
            } else {
                contentSelection.fallbackSound
            }
        // When the step is null, brightness defaults to the raw value of 0.5 and volume to the raw
        // value of 0.35.
        return PreviewingContent(
            color = color,
            white = customColor?.white,
            colorSelection = customColor?.toRgbColor(),
            brightness = step?.brightness ?: toRawValue(0.5f),
            sound = currentSound,
            volume = step?.volume ?: toRawValue(0.35f),
        )
    }
}
