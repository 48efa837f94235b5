package com.lornerel.rest.feature.remote.riot

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

/** Collects the battery-warning state with [RiotHomeFragment.VisibilityCollector] while the
 *  lifecycle is at least [minActiveState]. */
suspend fun LifecycleOwner.observeBatteryWarningState(
    minActiveState: Lifecycle.State,
    fragment: RiotHomeFragment
) = lifecycle.repeatOnLifecycle(minActiveState) {
    // collect suspends until cancellation below minActiveState; each restart builds a new
    // collector.
    fragment.batteryWarningStateOf().collect(RiotHomeFragment.VisibilityCollector(fragment))
}
