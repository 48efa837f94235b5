package com.lornerel.lib.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class representing the app version.
 *
 * @property minAppVersion The minimum version of the app.
 * @property isMandatory A flag indicating if the app update is mandatory.
 */
@JsonClass(generateAdapter = true)
data class AppVersion(@Json(name = "appVersion") val minAppVersion: String? = null,
    @Json(name = "mandatory") val isMandatory: Boolean = false
)
