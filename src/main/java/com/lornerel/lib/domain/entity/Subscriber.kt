/*
 * Holds a subscriber id, optional expiry and signup dates and an expired flag, which JSON names
 * expired.
 */
package com.lornerel.lib.domain.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Subscriber(
    val id: Long,
    val expireDate: Date?,
    val signupDate: Date?,
    @Json(name = "expired")
    val isExpired: Boolean,
)
