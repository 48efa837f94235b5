/*
 * Chooses a display name for a BLE scan result.
 */
package app.deviceregistration

import co.vallenor.rest.domain.device.connectivity.HBBLEClient

object DeviceNameResolver {
  private val riotPrefixRegex = "^RIOT".toRegex()

  fun deviceName(scanResult: HBBLEClient.ScanResult<*, *>): String =
    resolveDeviceName(scanResult)

  /**
   * Prefers a non-empty advertised name, then the device name with a leading RIOT replaced by
   * Rest, then the address.
   */
  private fun resolveDeviceName(scanResult: HBBLEClient.ScanResult<*, *>) =
      scanResult.advertisement?.longOfficialName?.takeIf { it.isNotEmpty() }
          ?: scanResult.device.name?.replace(riotPrefixRegex, "Rest")
          ?: scanResult.device.address
}
