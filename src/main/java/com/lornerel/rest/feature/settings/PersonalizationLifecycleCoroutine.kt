/*
 * While the owner is at least the given state, feeds the view model's summary resource-id flow
 * into a SummaryStringCollector for the given preference. It stops below that state and restarts
 * when the owner returns to it.
 */
package com.lornerel.rest.feature.settings

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.Preference

internal suspend fun personalizationLifecycle(
    owner: LifecycleOwner,
    state: Lifecycle.State,
    fragment: NightlightDeviceSettingsFragment,
    preference: Preference?,
) {
    owner.lifecycle.repeatOnLifecycle(state) {
        NightlightDeviceSettingsFragment
            .`viewModelOf`(fragment)
            .getSummaryResIds()
            .collect(SummaryStringCollector(preference, fragment))
    }
}
