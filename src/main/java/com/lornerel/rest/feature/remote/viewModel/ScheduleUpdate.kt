package com.lornerel.rest.feature.remote.viewModel

internal class ScheduleUpdate(
    private val enabled: Boolean,
) : (InternalEditedState) -> InternalEditedState {
    /**
     * Returns a copy with only scheduledEnabled replaced; other fields are kept.
     */
    override fun invoke(state: InternalEditedState) = state.copy(scheduledEnabled = enabled)
}
