/*
 * Pairs a required list of IoTDeviceApi permissions with a required list of IoTDeviceInvite
 * entries, read by Moshi.
 */
package co.vallenor.rest.data.api.model

import com.lornerel.lib.domain.model.iot.IoTDeviceInvite
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PermissionsAndInvites(
    @Json(name = "permissions") val permissions: List<IoTDeviceApi>,
    @Json(name = "invites") val invites: List<IoTDeviceInvite>
)
