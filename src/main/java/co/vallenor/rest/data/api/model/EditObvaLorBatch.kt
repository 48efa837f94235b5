/*
 * Pairs a MutableObvaLor list, written under JSON key "mrds", with a required type string.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EditObvaLorBatch(
    @Json(name = "mrds")
    val mutableScheduledRoutines: List<MutableObvaLor>,
    val type: String
)
