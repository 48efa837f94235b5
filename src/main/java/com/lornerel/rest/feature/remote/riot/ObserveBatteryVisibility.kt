package com.lornerel.rest.feature.remote.riot

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest

/** Copies the routines view model's battery-warning visibility into
 *  [RiotHomeFragment.batteryWarningStateOf] while the lifecycle is at least [minActiveState]. */
suspend fun LifecycleOwner.observeBatteryVisibility(
    minActiveState: Lifecycle.State,
    fragment: RiotHomeFragment
) = lifecycle.repeatOnLifecycle(minActiveState) {
    // The block is cancelled when the lifecycle drops below minActiveState and rerun on return, so
    // the flow is collected afresh each time.
    fragment.routinesViewModelOf().batteryWarningVisibleFlow()
        .collectLatest { visible -> fragment.batteryWarningStateOf().value = visible }
}
