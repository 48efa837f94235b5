package com.lornerel.rest.feature.remote.viewModel

internal class DurationPickerUpdate(
    private val updateDuration: suspend (DurationComponentState) -> DurationComponentState,
) {
    /**
     * Only durationComponentState is replaced; other fields come from the state passed in before
     * the suspension.
     */
    suspend operator fun invoke(state: InternalEditedState): InternalEditedState {
        val duration = updateDuration(state.durationComponentState)
        return state.copy(durationComponentState = duration)
    }
}
