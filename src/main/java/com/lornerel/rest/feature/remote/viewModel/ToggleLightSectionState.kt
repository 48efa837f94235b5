package com.lornerel.rest.feature.remote.viewModel

class ToggleLightSectionState internal constructor(
    private val enabled: Boolean
) : suspend (InternalEditedState) -> InternalEditedState {
    /**
     * Only the enabled flag changes, so colorSelection survives and reappears on re-enable.
     */
    override suspend fun invoke(state: InternalEditedState): InternalEditedState =
        state.copy(isColorEnabled = enabled)
}
