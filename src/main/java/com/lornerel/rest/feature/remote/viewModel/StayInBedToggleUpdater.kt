/*
 * Flips stayInBedDurationBeingEdited on each call, so two calls in a row bring back the original
 * flag.
 */
package com.lornerel.rest.feature.remote.viewModel

internal class StayInBedToggleUpdater {

    fun update(
        state: InternalEditedBeaconState,
    ): InternalEditedBeaconState {
        val value = !state.stayInBedDurationBeingEdited

        return state.copy(
            stayInBedDurationBeingEdited = value,
        )
    }
}
