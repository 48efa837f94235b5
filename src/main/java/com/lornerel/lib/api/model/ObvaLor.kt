package com.lornerel.lib.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDateTime

/**
 * Moshi uses the defaults only when a key is absent, so "sleepScene" and the fields without
 * defaults must be present; JSON key "sleepScene" fills isSleepScene.
 */
@JsonClass(generateAdapter = true)
data class ObvaLor(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String,
    @Json(name = "active") val active: Boolean,
    @Json(name = "enabled") val enabled: Boolean,
    @Json(name = "steps") val steps: List<Step>,
    @Json(name = "type") val type: String,
    @Json(name = "macAddress") val macAddress: String,
    @Json(name = "followBySleepScene") val followBySleepScene: Boolean = false,
    @Json(name = "sleepScene") val isSleepScene: Boolean,
    @Json(name = "endTime") val endTime: LocalDateTime? = null,
    @Json(name = "startTime") val startTime: LocalDateTime? = null,
    @Json(name = "daysOfWeek") val daysOfWeek: Int? = null,
    @Json(name = "displayOrder") val displayOrder: Int? = null
)
