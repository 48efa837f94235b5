/*
 * Builds the device cue setup for previewing the edited step from its colour, sound, brightness
 * and volume and the current content selection.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.usecase.device.CueSetupState
import com.lornerel.rest.feature.edit.support.componentSupport.ColorDescriptorMapper
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import app.device.settings.ContentSelectionState
import settings.toLevel

// Light and sound picks only count while their toggle is on; otherwise the fallback content is previewed.
internal suspend fun previewingContentImpl(
    state: InternalEditedStepState?,
    contentSelection: ContentSelectionState
): CueSetupState {
    val colorSelection = state?.takeIf { it.lightEnabled }?.colorSelection
    // With light off the selection is null, so fallbackColor is used. The colour value itself
    // comes from contentSelection, and the id only decides whether it is used.
    val color = (if (colorSelection?.colorId != null) contentSelection.color else null)
        ?: contentSelection.fallbackColor
    // Only a Custom selection supplies white and colour settings. Other kinds leave both null.
    val custom = colorSelection as? ColorSelectionInfo.Custom
    val sound = (if (state?.takeIf { it.soundEnabled }?.soundId != null) contentSelection.sound else null)
        ?: contentSelection.fallbackSound
    // With no state, brightness defaults to 0.5 and volume to 0.35 before toLevel converts them.
    return CueSetupState(
        color,
        custom?.white,
        custom?.let { ColorDescriptorMapper.toColorSettings(it) },
        toLevel(state?.brightness ?: 0.5f),
        sound,
        toLevel(state?.volume ?: 0.35f),
        null
    )
}
