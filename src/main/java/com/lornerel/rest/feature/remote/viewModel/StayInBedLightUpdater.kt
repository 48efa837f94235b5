/*
 * Copies the edit state with stayInBedColorEnabled set to the given flag, whatever its earlier
 * value.
 */
package com.lornerel.rest.feature.remote.viewModel

internal class StayInBedLightUpdater(
    private val stayInBedColorEnabled: Boolean,
) {

    fun update(
        state: InternalEditedBeaconState,
    ): InternalEditedBeaconState {

        return state.copy(
            stayInBedColorEnabled = stayInBedColorEnabled,
        )
    }
}
