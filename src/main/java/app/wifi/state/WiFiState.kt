package app.wifi.state

import co.vallenor.rest.domain.Product

/**
 * Common fields shared by the WiFi entry screens' states.
 */
interface WiFiState {
  val networkName: String
  val networkNameError: Product
  val isSending: Boolean
  val name: String
}
