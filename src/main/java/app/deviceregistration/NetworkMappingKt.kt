/*
 * Turns a scanned device identity into a network list item. The SSID becomes the name, or an empty
 * string source when it is absent. Signal strength and encryption together pick the Wi-Fi bar
 * icon.
 */
package app.deviceregistration

import com.lornerel.rest.R
import app.device3.DeviceIdentity
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.literal

private fun buildNetwork(deviceIdentity: DeviceIdentity): NetworkItem {
    val name = deviceIdentity.ssid?.let {
        it.literal()
    } ?: StringSource.empty()

    val icon = getSignalIcon(deviceIdentity)
    return NetworkItem(networkName = name, networkIcon = icon)
}

private fun getSignalIcon(deviceIdentity: DeviceIdentity): ImageSource2 {
    // Any encryption other than the literal "NONE", null included, gets a lock icon.
    val isLocked = deviceIdentity.encryption != "NONE"
    // Each band is an inclusive range written as a descending progression, so -60 falls in -51
    // down to -75 and shows two bars. Anything above 0 or below -99 reaches the else branch, which
    // has no lock variant and ignores isLocked.
    return when (deviceIdentity.rssi) {
        in -76 downTo -99 -> {
            // 1 bar
            if (isLocked) ImageSource2.fromResource(R.drawable.ic_signal_wifi_1_bar_lock_24px)
            else ImageSource2.fromResource(R.drawable.ic_signal_wifi_1_bar_24px)
        }

        in -51 downTo -75 -> {
            // 2 bars
            if (isLocked) ImageSource2.fromResource(R.drawable.ic_signal_wifi_2_bar_lock_24px)
            else ImageSource2.fromResource(R.drawable.ic_signal_wifi_2_bar_24px)
        }

        in -26 downTo -50 -> {
            // 3 bars
            if (isLocked) ImageSource2.fromResource(R.drawable.ic_signal_wifi_3_bar_lock_24px)
            else ImageSource2.fromResource(R.drawable.ic_signal_wifi_3_bar_24px)
        }

        in 0 downTo -25 -> {
            // 4 bars
            if (isLocked) ImageSource2.fromResource(R.drawable.ic_signal_wifi_4_bar_lock_24px)
            else ImageSource2.fromResource(R.drawable.ic_signal_wifi_4_bar_24px)
        }

        else -> { // 0 bars
            ImageSource2.fromResource(R.drawable.ic_signal_wifi_0_bar_24px)
        }
    }
}

/**
 * Extension entry point that the view model applies to each scanned network.
 */
internal fun DeviceIdentity.toNetwork() = buildNetwork(this)
