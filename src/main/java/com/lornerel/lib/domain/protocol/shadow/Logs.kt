/*
 * Bundles an optional DeviceInfo with a list of Log events, both defaulting when absent. Both
 * classes are marked for Moshi adapter generation, and DeviceInfo requires every field except
 * firmware and hardware.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Logs(
    val deviceInfo: DeviceInfo? = null,
    val events: List<Log> = listOf()
) {
  @JsonClass(generateAdapter = true)
  data class DeviceInfo(
    val os: String,
    val osVersion: String,
    val appVersion: String,
    val macAddress: String,
    val phoneHardware: String,
    val memberId: Long,
    val source: String,
    val phoneId: String,
    val firmware: String? = null,
    val hardware: String? = null
  )
}
