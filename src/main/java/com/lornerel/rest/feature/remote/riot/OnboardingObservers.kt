/*
 * Keeps the favorites editor and list visible only while the view model reports favorites enabled,
 * collecting at or above the given lifecycle state.
 */
package com.lornerel.rest.feature.remote.riot

import adapters.setVisibleOrGone
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

private suspend fun RiotHomeFragment.observeOnboarding(
    lifecycleOwner: LifecycleOwner,
    state: Lifecycle.State,
) {
    // Each time the state is re-entered, the flow is collected again from the start.
    lifecycleOwner.lifecycle.repeatOnLifecycle(state) {
        restoreViewModel.favoritesEnabledFlow().collect { enabled ->
            binding.editFavorites.setVisibleOrGone(enabled)
            // Both views follow the same flag, so they are always shown or hidden together.
            binding.myFavoritesList.setVisibleOrGone(enabled)
        }
    }
}
