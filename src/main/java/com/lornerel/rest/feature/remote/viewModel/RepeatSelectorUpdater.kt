/*
 * Copies the edit state with daysOfWeek replaced by the given list as it is; the list's length is
 * not checked here.
 */
package com.lornerel.rest.feature.remote.viewModel

class RepeatSelectorUpdater internal constructor(
    private val daysOfWeek: List<Boolean>,
) {

    internal fun update(
        state: InternalEditedBeaconState,
    ): InternalEditedBeaconState {

        return state.copy(
            daysOfWeek = daysOfWeek,
        )
    }
}
