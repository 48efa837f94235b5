/*
 * Remote config payload for sleep courses, holding one required boolean read from the JSON field
 * include_time_units.
 */
package com.lornerel.rest.feature.kidSleepHelp.usecase

import co.vallenor.rest.domain.feature.ConfigClient
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SleepCourseConfig(
    @Json(name = "include_time_units") val includeTimeUnits: Boolean,
) : ConfigClient.ConfigClientMarker
