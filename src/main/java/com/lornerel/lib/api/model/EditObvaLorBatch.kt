/*
 * Pairs a MutableObvaLor list, keyed "mrds" in JSON, with a type string.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EditObvaLorBatch(
    @Json(name = "mrds")
    val mutableScheduledRoutines: List<MutableObvaLor>,
    val type: String,
)
