/*
 * Builds the clock-settings https link and lets the customize-clock screen be restored by clearing
 * its pending flag.
 */
package app.onboarding4

import android.net.Uri
import androidx.lifecycle.ViewModel
import co.vallenor.rest.domain.model.ScreenFlag

class ClockSettingsViewModel(
    private val clearPendingEvent: app.events.ClearPendingEvent
) : ViewModel() {

    /**
     * Path is l/product/settings/clock-settings under the given authority; appendPath
     * percent-encodes the product segment.
     */
    fun buildClockSettingsUri(authority: String, product: String): Uri =
        Uri.Builder().scheme("https").authority(authority).appendPath("l")
            .appendPath(product).appendPath("settings").appendPath("clock-settings").build()

    fun restoreCustomizeClock() {
        clearPendingEvent(ScreenFlag.RESTORE_V4_CUSTOMIZE_CLOCK)
    }

}
