/*
 * Returns a copy of the beacon state with mainColorId set to the selection info's color.
 */
package com.lornerel.rest.feature.remote.viewModel

private class MainLightColorUpdater(private val info: ColorSelectionInfo) {

    suspend fun update(beaconState: InternalEditedBeaconState): InternalEditedBeaconState {
        return beaconState.copy(mainColorId = info.color)
    }
}
