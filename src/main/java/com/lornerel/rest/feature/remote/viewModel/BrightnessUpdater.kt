/*
 * Returns a copy of the beacon state whose colorIntensity is the stored brightness passed through
 * toRawValue.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.common.toRawValue

private class BrightnessUpdater(private val brightness: Float) {
    suspend fun update(beaconState: InternalEditedBeaconState): InternalEditedBeaconState {

        return beaconState.copy(colorIntensity = toRawValue(brightness))
    }
}
