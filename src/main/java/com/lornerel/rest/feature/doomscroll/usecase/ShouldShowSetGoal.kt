/*
 * Experiment payload whose is_enabled JSON field, when null, EligibleForGoalSetting reads as
 * false.
 */
package com.lornerel.rest.feature.doomscroll.usecase

import co.vallenor.rest.domain.feature.ConfigClient
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ShouldShowSetGoal(
    @Json(name = "is_enabled") val value: Boolean?,
) : ConfigClient.ConfigClientMarker
