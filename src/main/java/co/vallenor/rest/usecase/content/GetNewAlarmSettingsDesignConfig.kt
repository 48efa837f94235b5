/*
 * Holds the remote config payload for the new alarm settings design, with one nullable flag read
 * from is_enabled.
 */
package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.feature.ConfigClient
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetNewAlarmSettingsDesignConfig(
    @Json(name = "is_enabled")
    val isEnabled: Boolean?,
) : ConfigClient.ConfigClientMarker
