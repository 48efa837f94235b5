/*
 * Holds whether a subscription is active and whether it is expired, read from the JSON keys
 * "active" and "expired".
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HatchSubscription(

    @Json(name = "active")
    val isActive: Boolean,

    @Json(name = "expired")
    val isExpired: Boolean

)
