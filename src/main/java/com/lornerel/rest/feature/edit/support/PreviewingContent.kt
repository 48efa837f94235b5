/*
 * Builds the preview cue setup from the edited state and the current content selection.
 */
package com.lornerel.rest.feature.edit.support

import app.common.fractionToPercent

import co.vallenor.rest.usecase.device.CueSetupState

import app.device.settings.ContentSelectionState

/**
 * Handles determining what the default "No Light" or "No Sound" content will be when previewing
 */
class PreviewingContent {
  suspend operator fun invoke(state: InternalEditedAlarmState?, contentSelectionState: ContentSelectionState) =
    CueSetupState(
      color = when {
        // Fallback color applies with no state, light selection or color id, or with light off;
        // otherwise a null selected color also falls back.
        state?.lightInfo == null || state.lightInfo.colorId == null || !state.lightEnabled ->
          contentSelectionState.fallbackColor

        else ->
          contentSelectionState.color ?: contentSelectionState.fallbackColor
      },
      brightnessPct = fractionToPercent(state?.brightness ?: 0.5f),
      sound = when {
        // Sound follows the same rule; a null state gives brightness 0.5 and volume 0.35.
        state?.soundId == null || !state.soundEnabled -> contentSelectionState.fallbackSound
        else -> contentSelectionState.sound ?: contentSelectionState.fallbackSound
      },
      volumePct = fractionToPercent(state?.volume ?: 0.35f),
    )
}
