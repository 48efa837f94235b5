/*
 * Config value holding one nullable flag, read from the JSON key "is_enabled".
 */
package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.feature.ConfigClient
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersistingOneTimeAlarmResults(
    @Json(name = "is_enabled") val isEnabled: Boolean?,
) : ConfigClient.ConfigClientMarker
