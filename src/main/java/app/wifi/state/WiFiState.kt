/*
 * Declares the MAC address, product, recovery flag and name a WiFi state exposes.
 */
package app.wifi.state

import co.vallenor.rest.domain.Product

interface WiFiState {
  val macAddress: String
  val product: Product
  val recovery: Boolean
  val name: String
}
