/*
 * Builds a PreviewingContent from an edited beacon state and a content selection, taking the main
 * color from the selection and both intensities from the state.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.content.playback.PreviewingContent
import app.device.settings.ContentSelectionState

internal class PreviewingContentMapper {

    suspend operator fun invoke(beaconState: InternalEditedBeaconState, superContent: ContentSelectionState): PreviewingContent {
        // The sound follows isSoundEnabled: true previews the selection's sound, false previews
        // its fallbackSound instead.
        return PreviewingContent(
            main = superContent.color,
            colorIntensity = beaconState.colorIntensity,
            sound = if (beaconState.isSoundEnabled) superContent.sound else superContent.fallbackSound,
            soundIntensity = beaconState.soundIntensity
        )
    }
}
