package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.shadow2.ShadowCallback

@JsonClass(generateAdapter = true)
class BasicShadowPayload(
  val owned: Boolean? = null,
  val connected: Boolean? = null,
  val rssi: Int? = null,
  val lucky: Int? = null,

  @Json(name = "timezone")
  var timeZone: String? = null,

  val deviceInfo: DeviceInfo? = null,

  @Json(name = "rF")
  var requestedFirmware: RequestedFirmware? = null,

) : ShadowCallback {

  /**
   * Reports the connected flag, which is null when the shadow did not include it.
   */
  override fun isEnabled(): Boolean? = connected

  /**
   * The incoming message text replaces the time zone, which is serialized as "timezone".
   */
  override fun onMessage(message: String?) {
    this.timeZone = message
  }

  override fun onFirmwareRequested(firmware: RequestedFirmware?) {
    this.requestedFirmware = firmware
  }

}
