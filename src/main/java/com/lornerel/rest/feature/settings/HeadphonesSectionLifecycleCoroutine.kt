/*
 * While the owner is at least the given state, feeds the view model's headphones state flow into a
 * new HeadphonesPairingCollector for the given category. It stops below that state and re-collects
 * each time the state is reached again.
 */
package com.lornerel.rest.feature.settings

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.PreferenceCategory

internal suspend fun headphonesSectionLifecycle(
    owner: LifecycleOwner,
    state: Lifecycle.State,
    fragment: NightlightDeviceSettingsFragment,
    category: PreferenceCategory,
) {
    owner.lifecycle.repeatOnLifecycle(state) {
        NightlightDeviceSettingsFragment
            .`viewModelOf`(fragment)
            .getHeadphonesState()
            .collect(HeadphonesPairingCollector(category, fragment))
    }
}
