/*
 * Edited-state transformation that sets only the color-enabled flag to the toggle value.
 */
package com.lornerel.rest.feature.remote.viewModel

internal class ToggleLightSectionState(
    private val enabled: Boolean
) : suspend (InternalEditedState) -> InternalEditedState {
    override suspend fun invoke(state: InternalEditedState): InternalEditedState =
        state.copy(colorEnabled = enabled)
}
