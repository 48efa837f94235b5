package com.lornerel.rest.feature.remote.riot

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.lornerel.rest.R
import kotlinx.coroutines.flow.collectLatest

/** Shows the current battery level in the battery banner's body text while the lifecycle is
 *  at least [minActiveState]. */
suspend fun LifecycleOwner.observeBatteryLevel(
    minActiveState: Lifecycle.State,
    fragment: RiotHomeFragment
) = lifecycle.repeatOnLifecycle(minActiveState) {
    // collectLatest drops an unfinished update when a newer level arrives; the level fills the
    // string's format argument.
    fragment.routinesViewModelOf().batteryLevelFlow().collectLatest { level ->
        fragment.bindingOf().batteryBanner.bodyText.text =
            fragment.getString(R.string.riot_warning_battery_low_body, level)
    }
}
