package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.feature.ConfigClient
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Backing object for the "is_enabled" dynamic config value.
 * Holds the title copy string.
 */
@JsonClass(generateAdapter = true)
data class UnwindSwapTitleCopy(
    @Json(name = "is_enabled") val value: String?
) : ConfigClient.ConfigClientMarker
