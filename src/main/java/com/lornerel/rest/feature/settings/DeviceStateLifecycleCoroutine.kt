/*
 * While the owner is at least the given state, collects the view model's getAnalytics flow into a
 * DeviceStateCollector. Collection is cancelled when the owner drops below that state and restarts
 * when it returns.
 */
package com.lornerel.rest.feature.settings

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun deviceStateLifecycle(
    owner: LifecycleOwner,
    state: Lifecycle.State,
    fragment: NightlightDeviceSettingsFragment,
) {
    owner.lifecycle.repeatOnLifecycle(state) {
        NightlightDeviceSettingsFragment
            .`viewModelOf`(fragment)
            .getAnalytics()
            .collect(DeviceStateCollector(fragment))
    }
}
