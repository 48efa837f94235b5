package co.vallenor.rest.data.api.model

import moshi.Json
import moshi.JsonClass

/**
 * Both flags are non-null with no default, so each must be present.
 */
@JsonClass(generateAdapter = true)
data class OwnershipStatus(
    @Json(name = "owned")
    val owned: Boolean,
    @Json(name = "ownedByMe")
    val ownedByMe: Boolean
)
