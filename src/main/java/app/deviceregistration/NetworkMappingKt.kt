package app.deviceregistration

import com.lornerel.rest.R
import app.device3.DeviceIdentity
import app.ui5.ImageSource
import app.ui5.StringSource
import ui.literal

private fun buildNetwork(deviceIdentity: DeviceIdentity): NetworkItem {
    // A missing SSID becomes an empty name instead of failing.
    val name = deviceIdentity.apSsid?.let {
        it.literal()
    } ?: StringSource.empty()

    val icon = getSignalIcon(deviceIdentity)
    return NetworkItem(name = name, signalIcon = icon)
}

private fun getSignalIcon(deviceIdentity: DeviceIdentity): ImageSource {
    // Any BSSID other than the literal "NONE", null included, gets a lock icon.
    val isLocked = deviceIdentity.apBssid != "NONE"
    // Each downTo range includes both ends. For example, -60 falls in -51 to -75 and shows 2 bars.
    return when (deviceIdentity.signalStrength) {
        in -76 downTo -99 -> {
            // 1 bar
            if (isLocked) ImageSource.drawable(R.drawable.ic_signal_wifi_1_bar_lock_24px)
            else ImageSource.drawable(R.drawable.ic_signal_wifi_1_bar_24px)
        }

        in -51 downTo -75 -> {
            // 2 bars
            if (isLocked) ImageSource.drawable(R.drawable.ic_signal_wifi_2_bar_lock_24px)
            else ImageSource.drawable(R.drawable.ic_signal_wifi_2_bar_24px)
        }

        in -26 downTo -50 -> {
            // 3 bars
            if (isLocked) ImageSource.drawable(R.drawable.ic_signal_wifi_3_bar_lock_24px)
            else ImageSource.drawable(R.drawable.ic_signal_wifi_3_bar_24px)
        }

        in 0 downTo -25 -> {
            // 4 bars
            if (isLocked) ImageSource.drawable(R.drawable.ic_signal_wifi_4_bar_lock_24px)
            else ImageSource.drawable(R.drawable.ic_signal_wifi_4_bar_24px)
        }

        else -> { // 0 bars
            // Readings above 0 or below -99 land here, and this icon has no lock variant.
            ImageSource.drawable(R.drawable.ic_signal_wifi_0_bar_24px)
        }
    }
}

internal fun DeviceIdentity.toNetwork() = buildNetwork(this)
