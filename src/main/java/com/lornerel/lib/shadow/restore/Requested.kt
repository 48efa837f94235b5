/*
 * Groups three optional nested objects, adhoc, alarms and routine, each defaulting to null when
 * its key is absent.
 */
package com.lornerel.lib.shadow.restore

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Requested(
        @Json(name = "adhoc") val adhoc: Adhoc? = null,
        @Json(name = "alarms") val alarms: Alarms? = null,
        @Json(name = "routine") val routine: Routine? = null
)
