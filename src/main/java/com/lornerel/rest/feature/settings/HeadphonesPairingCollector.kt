/*
 * Drives the headphones preference category from emitted headphones configuration states. A null
 * state hides and empties the category, while a non-null state shows it with one pair button whose
 * clicks go to PairHeadphonesClickListener.
 */
package com.lornerel.rest.feature.settings

import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.lornerel.rest.R
import kotlinx.coroutines.flow.FlowCollector
import settings.HeadphonesConfigState

internal class HeadphonesPairingCollector(
    private val category: PreferenceCategory,
    private val fragment: NightlightDeviceSettingsFragment,
) : FlowCollector<HeadphonesConfigState?> {
    // Rebuilds the section; the pair button is shown only when headphones are configured.
    private suspend fun handleHeadphonesState(state: HeadphonesConfigState?) {
        this.category.isVisible = state != null
        // Cleared on every emission so repeated non-null states never stack duplicate pair
        // buttons.
        this.category.removeAll()
        if (state != null) {
            val pairButton = Preference(this.fragment.context!!)
            pairButton.title = this.fragment.getString(R.string.pair_headphones)
            pairButton.onPreferenceClickListener = PairHeadphonesClickListener(this.fragment)
            this.category.addPreference(pairButton)
        }
    }

    public override suspend fun emit(value: HeadphonesConfigState?) {
        this.handleHeadphonesState(value)
    }
}
