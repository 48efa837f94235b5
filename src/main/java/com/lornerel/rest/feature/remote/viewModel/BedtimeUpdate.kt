/*
 * Returns a copy of the edited state with followByBedtimeFavorite replaced by the given flag.
 */
package com.lornerel.rest.feature.remote.viewModel

internal class BedtimeUpdate(private val enabled: Boolean) : (InternalEditedState) -> InternalEditedState {
    override fun invoke(state: InternalEditedState) = state.copy(followByBedtimeFavorite = enabled)
}
