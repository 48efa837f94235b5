package com.lornerel.rest.feature.remote.viewModel

/**
 * Changes only soundEnabled; soundId and all other fields keep their values.
 */
private class SoundCarouselUpdater(private val enabled: Boolean) {

    suspend fun update(beaconState: InternalEditedBeaconState): InternalEditedBeaconState {
        return beaconState.copy(soundEnabled = enabled)
    }
}
