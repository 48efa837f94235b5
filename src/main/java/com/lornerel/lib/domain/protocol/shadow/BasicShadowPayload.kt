/*
 * Holds mutable shadow fields that Moshi fills, with timeZone and requestedFirmware mapped to the
 * JSON keys timezone and rF. The ShadowCallback hooks overwrite those two fields with the values
 * they receive.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.shadow2.ShadowCallback

@JsonClass(generateAdapter = true)
class BasicShadowPayload(
  override var owned: Boolean? = null,
  override var connected: Boolean? = null,
  override var rssi: Int? = null,
  override var lucky: Int? = null,

  @Json(name = "timezone")
  override var timeZone: String? = null,

  override var deviceInfo: DeviceInfo? = null,

  @Json(name = "rF")
  override var requestedFirmware: RequestedFirmware? = null,

) : ShadowCallback, ShadowPayload {

  /**
   * Returns the connected flag as is, so it is null until connected has been set.
   */
  override fun isEnabled(): Boolean? = connected

  override fun onMessage(message: String?) {
    this.timeZone = message
  }

  override fun onFirmwareRequested(firmware: RequestedFirmware?) {
    this.requestedFirmware = firmware
  }

}
