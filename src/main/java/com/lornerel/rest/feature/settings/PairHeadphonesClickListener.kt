/*
 * Starts headphone pairing through the fragment when the pair preference is clicked, and returns
 * true to mark the click as handled.
 */
package com.lornerel.rest.feature.settings

import androidx.preference.Preference

internal class PairHeadphonesClickListener(
    private val fragment: NightlightDeviceSettingsFragment,
) : Preference.OnPreferenceClickListener {
    public override fun onPreferenceClick(preference: Preference): Boolean {
        NightlightDeviceSettingsFragment.pairHeadphones(this.fragment)
        return true
    }
}
