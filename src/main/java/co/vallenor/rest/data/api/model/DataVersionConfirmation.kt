/*
 * Holds four required JSON fields; only isSuccess is renamed by @Json, to the key success.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DataVersionConfirmation(
    val dataVersion: String,
    val macAddress: String,
    @Json(name = "success")
    val isSuccess: Boolean,
    val returnAllRoutines: Boolean
)
