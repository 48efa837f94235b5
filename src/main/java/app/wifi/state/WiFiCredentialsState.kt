package app.wifi.state

import app.ui5.StringSource

/**
 * Represents the current WiFi credentials state used to determine what content is
 * displayed on the screen.
 */
data class WiFiCredentialsState(
  val title: StringSource,
  val subtitle: StringSource,
  val networkNameLabel: StringSource,
  val networkNamePlaceholder: StringSource,
  val networkName: String,
  val networkNameError: StringSource?,
  val password: String,
  val passwordError: StringSource?,
  val passwordLabel: StringSource,
  val passwordPlaceholder: StringSource,
  val sending: Boolean,
  val showNetworkNameInput: Boolean,
)
