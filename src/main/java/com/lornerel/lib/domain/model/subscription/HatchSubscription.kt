/*
 * Holds subscription state flags, read from the JSON keys active and expired into isActive and
 * isExpired.
 */
package com.lornerel.lib.domain.model.subscription

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HatchSubscription(
    @Json(name = "active") val isActive: Boolean,
    @Json(name = "expired") val isExpired: Boolean
)
