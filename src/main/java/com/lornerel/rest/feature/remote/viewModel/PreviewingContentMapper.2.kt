/*
 * Builds the playback preview from the edited state and the current content selection.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.content.playback.PreviewingContent
import app.device.settings.ContentSelectionState

class PreviewingContentMapper {
    suspend operator fun invoke(editedState: InternalEditedState, selection: ContentSelectionState): PreviewingContent {
        // The color selection counts only when color is enabled. Otherwise selectedColor is null,
        // so fallbackColor is used and no custom white or RGB value is set.
        val selectedColor = editedState.isColorEnabled.takeIf { it }?.let { editedState.colorSelection }
        val customColor = selectedColor as? ColorSelectionInfo.Custom
        val colorItem = selectedColor?.let { selection.color } ?: selection.fallbackColor

        // Sound follows isSoundEnabled in the same way, while brightness and volume come from the
        // edited intensities whatever the toggles are.
        return PreviewingContent(
            colorContent = colorItem,
            customColorWhite = customColor?.white,
            customColorRGBColor = customColor?.let { it.toRgbColor() },
            brightness = editedState.colorIntensity,
            soundContent = if (editedState.isSoundEnabled) selection.sound else selection.fallbackSound,
            volume = editedState.soundIntensity
        )
    }
}
