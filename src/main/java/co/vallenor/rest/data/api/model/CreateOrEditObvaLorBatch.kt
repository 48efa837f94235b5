/*
 * Moshi-serialized batch that sends a list of ObvaLor entries under the JSON key "routines".
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateOrEditObvaLorBatch(
    @Json(name = "routines") val mutableScheduledRoutines: List<ObvaLor>
)
