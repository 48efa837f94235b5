/*
 * Holds the optional adhoc, alarms and routine parts of a request. Each part stays null when its
 * JSON key is absent.
 */
package com.lornerel.rest.domain.protocol.shadow.restore

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Requested(
  @Json(name = "adhoc")
  val adhoc: Adhoc? = null,
  @Json(name = "alarms")
  val alarms: Alarms? = null,
  @Json(name = "routine")
  val routine: Routine? = null
)
