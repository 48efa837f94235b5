package com.lornerel.rest.feature.remote.viewModel

class StayInBedToggleUpdater {

    /**
     * Flips the editing flag, so two calls restore the original value.
     */
    fun update(
        state: InternalEditedBeaconState,
    ): InternalEditedBeaconState {
        val value = !state.isStayInBedDurationBeingEdited

        return state.copy(
            isStayInBedDurationBeingEdited = value,
        )
    }
}
