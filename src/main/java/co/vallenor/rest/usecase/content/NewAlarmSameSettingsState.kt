package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.feature.ConfigClient
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Backing object for the "is_enabled" dynamic config value.
 */
@JsonClass(generateAdapter = true)
data class NewAlarmSameSettingsState(
    @Json(name = "is_enabled") val isEnabled: Boolean?
): ConfigClient.ConfigClientMarker
