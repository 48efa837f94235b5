/*
 * Applies a caller-supplied suspend transform to an edited state's duration component and returns
 * a copy with only that field replaced. It is offered both as a top-level function and as a class
 * holding the transform for reuse.
 */
package com.lornerel.rest.feature.remote.viewModel

// Applies a duration picker update to the beacon's duration state
internal suspend fun DurationPickerUpdate(
    state: InternalEditedBeaconState,
    update: suspend DurationComponentState.() -> DurationComponentState
): InternalEditedBeaconState {
    val updated = update(state.durationComponentState)
    return state.copy(durationComponentState = updated)
}

internal class DurationPickerUpdate(
    private val updateDuration: suspend (DurationComponentState) -> DurationComponentState,
) {
    suspend operator fun invoke(state: InternalEditedState): InternalEditedState {
        val duration = updateDuration(state.durationComponentState)
        return state.copy(durationComponentState = duration)
    }
}
