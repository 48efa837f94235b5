/*
 * Holds the four fields of a phone-down response, each bound by Moshi to its snake_case JSON key,
 * and none of them nullable.
 */
package co.vallenor.rest.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhoneDownResponse(
        @Json(name = "start_date_utc")
        val startDateUTC: String,
        @Json(name = "start_date_local")
        val startDateLocal: String,
        @Json(name = "breaches_total")
        val breachesTotal: Int,
        @Json(name = "breaches_this_week")
        val breachesThisWeek: Int
    )
