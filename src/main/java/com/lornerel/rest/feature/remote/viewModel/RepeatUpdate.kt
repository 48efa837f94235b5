/*
 * Returns a copy of the edited state with daysOfWeek replaced by the given list.
 */
package com.lornerel.rest.feature.remote.viewModel

internal class RepeatUpdate(private val days: List<Boolean>) : (InternalEditedState) -> InternalEditedState {
    override fun invoke(state: InternalEditedState) = state.copy(daysOfWeek = days)
}
