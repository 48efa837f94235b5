/*
 * Two required booleans, owned and ownedByMe, mapped to JSON keys of the same names.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OwnershipStatus(
    @Json(name = "owned")
    val owned: Boolean,
    @Json(name = "ownedByMe")
    val ownedByMe: Boolean
)
