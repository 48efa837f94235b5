package com.lornerel.rest.feature.remote.viewModel

import app.device.settings.applyResolvedDuration
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2

private class CarouselStateUpdater(private val viewModel: EditBeaconViewModel, private val contentId: ContentId) {

    suspend fun update(beaconState: InternalEditedBeaconState): InternalEditedBeaconState {

        // The id is looked up as SoundContent2 content, and this suspends before any copy is made.
        val superContent = viewModel.superContentFetcher.fetchContent(contentId, SoundContent2::class)

        // The state stays unchanged when the sound could not be fetched
        var newBeaconState = beaconState
        if (superContent != null) {
            // soundId and duration change in one copy, so the duration is resolved against the
            // newly chosen sound.
            newBeaconState = newBeaconState.copy(
                soundId = contentId,
                durationComponentState = viewModel
                    .componentState
                    .applyResolvedDuration(superContent, beaconState.durationComponentState)
            )
        }

        return newBeaconState
    }
}
