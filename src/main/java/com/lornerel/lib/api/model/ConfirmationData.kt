package com.lornerel.lib.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A wrapper for an item together with its data version.
 *
 * @param shouldConfirmDataVersion True if the data version should be confirmed, false otherwise.
 * @param confirmedData The wrapped item.
 * @param dataVersion The version of the data.
 */
@JsonClass(generateAdapter = true)
data class ConfirmationData<T>(
    @Json(name = "confirmDataVersion")
    val shouldConfirmDataVersion: Boolean,
    @Json(name = "item")
    val confirmedData: T,
    @Json(name = "dataVersion")
    val dataVersion: String,
)
