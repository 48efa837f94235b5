/*
 * Carries one device invitation, with its id, a member id, the thing name and the invitee email,
 * each mapped from a JSON key with the same name.
 */
package com.lornerel.lib.domain.model.iot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IoTDeviceInvite(
    @Json(name = "id") val id: Int,
    @Json(name = "memberId") val memberId: Int,
    @Json(name = "thingName") val thingName: String,
    @Json(name = "inviteeEmail") val inviteeEmail: String
)
