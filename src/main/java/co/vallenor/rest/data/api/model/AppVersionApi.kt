/*
 * Carries a minimum app version string and a mandatory flag, read from the JSON keys appVersion
 * and mandatory.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppVersionApi(
    @Json(name = "appVersion") val minAppVersion: String? = null,
    @Json(name = "mandatory") val isMandatory: Boolean = false
)
