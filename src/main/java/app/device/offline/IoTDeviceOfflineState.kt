/*
 * Holds the content of a device-offline screen: name, image, instruction lines, and two click
 * callbacks.
 */
package app.device.offline

import app.ui5.ImageSource2
import app.ui5.StringSource

data class IoTDeviceOfflineState(
  val deviceName: StringSource,
  val deviceImage: ImageSource2,
  val instructions: List<StringSource>,
  val navigationEvent: NavigationEvent? = null,
  // Default callbacks do nothing
  val onUpdateWiFiClicked: () -> Unit = {},
  val onCompletedRestartClicked: () -> Unit = {},
) {
  // navigationEvent defaults to null, so a freshly built state carries none of these events.
  enum class NavigationEvent {
    DeviceIsBackOnline,
    UpdateWifiSettings,
    CompletedRestartClicked,
  }
}
