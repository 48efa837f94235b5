/*
 * Applies a device-name request result to the settings screen. It closes the loading dialog, then
 * either shows the returned name as the preference summary or reports the error.
 */
package com.lornerel.rest.feature.settings

import androidx.preference.EditTextPreference
import app.ui2.LoadingDialogFragment
import co.vallenor.rest.domain.model.ContentItem2
import com.lornerel.rest.api.showApiError
import com.squareup.moshi.Moshi
import com.lornerel.rest.util.UIUtils
import kotlin.jvm.functions.Function1
import org.koin.android.ext.android.getKoin

internal class DeviceNameResultHandler(
    private val fragment: NightlightDeviceSettingsFragment,
    private val preference: EditTextPreference,
) : Function1<Pair<ContentItem2?, Throwable?>, Unit> {
    public override fun invoke(result: Pair<ContentItem2?, Throwable?>) {
        val item = result.first
        val error = result.second
        // Runs before the branching so the dialog closes on success, on failure, and when both
        // values are null.
        UIUtils.dismissAnyPrev(this.fragment.getChildFragmentManager(), LoadingDialogFragment.TAG)
        // A non-null item wins, and any error paired with it is ignored.
        if (item != null) {
            this.preference.setSummary(item.name)
        }
        else if (error != null) {
            // Without an attached activity the error is dropped with no message shown.
            val context = this.fragment.getActivity()
            if (context != null) {
                showApiError(
                    context,
                    this.fragment.getKoin().get<Moshi>(Moshi::class, null, null),
                    error,
                )
            }
        }
    }
}
