/*
 * Holds an item of type T, a version string and a boolean; @Json maps two of them to JSON keys
 * with other names.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfirmationDataApi<T>(
    @Json(name = "confirmDataVersion")
    val shouldConfirmDataVersion: Boolean,
    @Json(name = "item")
    val confirmedData: T,
    @Json(name = "dataVersion")
    val dataVersion: String
)
