/*
 * Shows or hides the migration card from the nudge manager's flag while the owner's lifecycle is
 * at least the given state.
 */
package com.lornerel.rest.feature.remote.riot

import adapters.setVisibleOrGone
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import prompts.observe

private suspend fun RiotHomeFragment.observeMigrationCard(
    lifecycleOwner: LifecycleOwner,
    state: Lifecycle.State,
) {
    // Collection stops below the state and restarts on re-entry, and this call returns only once
    // the owner is destroyed.
    lifecycleOwner.lifecycle.repeatOnLifecycle(state) {
        nudgeManager
            .observe()
            .collectLatest { shouldShow ->
                binding.migrationCard.setVisibleOrGone(shouldShow)
            }
    }
}
