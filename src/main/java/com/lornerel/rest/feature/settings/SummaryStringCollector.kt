/*
 * Writes each emitted string resource id into the preference summary. A null id clears the
 * summary, and a null preference turns every emission into a no-op.
 */
package com.lornerel.rest.feature.settings

import androidx.preference.Preference
import kotlinx.coroutines.flow.FlowCollector

internal class SummaryStringCollector(
    private val preference: Preference?,
    private val fragment: NightlightDeviceSettingsFragment,
) : FlowCollector<Int?> {
    private suspend fun handleSummaryResId(resId: Int?) {
        this.preference?.setSummary(resId?.let { this.fragment.getString(it) })
    }

    public override suspend fun emit(value: Int?) {
        this.handleSummaryResId(value)
    }
}
