/*
 * Clears the current name of the edited state and leaves every other field as it was.
 */
package com.lornerel.rest.feature.remote.viewModel

internal class ResetSectionState : suspend (InternalEditedState) -> InternalEditedState {
    override suspend fun invoke(state: InternalEditedState): InternalEditedState {
        return state.copy(currentName = null)
    }
}
