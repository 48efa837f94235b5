/*
 * Returns a copy of the edited state with currentName replaced by the given name.
 */
package com.lornerel.rest.feature.remote.viewModel

internal class NameUpdate(private val name: String) : (InternalEditedState) -> InternalEditedState {
    override fun invoke(state: InternalEditedState) = state.copy(currentName = name)
}
