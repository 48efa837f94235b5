/*
 * Holds the offline screen's device name, image and restart instructions, a nullable pending
 * navigation event, and two click callbacks that default to no-ops.
 */
package com.lornerel.rest.feature.ixriVel.model

import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource

data class IoTDeviceOfflineState(
    val deviceName: StringSource,
    val deviceImage: ImageSource,
    val instructions: List<StringSource>,
    val navigationEvent: NavigationEvent? = null,
    val onUpdateWiFiClicked: () -> Unit = {},
    val onCompletedRestartClicked: () -> Unit = {},
) {
    enum class NavigationEvent {
        DeviceIsBackOnline,
        UpdateWifiSettings,
        CompletedRestartClicked,
    }
}
