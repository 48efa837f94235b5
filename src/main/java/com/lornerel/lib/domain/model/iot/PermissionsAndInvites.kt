/*
 * Pairs two required lists read from the JSON keys permissions and invites: one of devices and one
 * of device invites.
 */
package com.lornerel.lib.domain.model.iot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PermissionsAndInvites(
    @Json(name = "permissions") val permissions: List<IoTDevice>,
    @Json(name = "invites") val invites: List<IoTDeviceInvite>
)
