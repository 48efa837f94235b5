/*
 * Defines actions the third-gen player sends to itself: slider changes carrying a new float value,
 * playback and track commands, and UI requests for prompts, the sound library, the color picker
 * and the overflow menu. Each one is an object or data class that implements ThirdGenPlayerAction,
 * so any of them can go wherever that type is accepted.
 */
package com.lornerel.rest.feature.thirdGenPlayer.viewmodel

import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.composables.prompt.Prompt

sealed interface InternalPlayerActions : ThirdGenPlayerAction {
    /**
     * Brightness changes
     */
    data class OnChangeBrightnessIntensity(val newValue: Float) : ThirdGenPlayerAction

    /**
     * Volume changes
     */
    data class OnChangeVolumeIntensity(val newValue: Float) : ThirdGenPlayerAction

    /**
     * Direct selection of a recent sound
     */
    data class PlayRecentlyListenedContent(val id: ContentId): ThirdGenPlayerAction

    /**
     * When player engine changes state
     */
    data class UpdatePlayingState(val playingState: PlayingState) : ThirdGenPlayerAction {
        /**
         * Stop is its own state, separate from Pause, so a handler can treat the two differently.
         */
        enum class PlayingState {
            Play,
            Pause,
            Stop
        }
    }

    data object TurnOffPower : ThirdGenPlayerAction


    /**
     * Forward / Backwards flavor of choosing player content
     */
    data object PreviousTrack : ThirdGenPlayerAction
    data object NextTrack : ThirdGenPlayerAction

    /**
     * When a ShowPrompt is built with only a prompt, clearOverflowMenu is true, so callers must
     * pass false explicitly to opt out.
     */
    data class ShowPrompt(
        val prompt: Prompt,
        val clearOverflowMenu: Boolean = true
    ) : ThirdGenPlayerAction

    data object LaunchSoundLibrary : ThirdGenPlayerAction

    data object OpenColorPicker : ThirdGenPlayerAction

    /**
     * Show carries the wanted visibility instead of toggling it, so sending the same value twice
     * asks for the same state.
     */
    data class UpdateOverflowMenuState(
        val show: Boolean
    ) : ThirdGenPlayerAction
}
