/*
 * Holds four JSON properties, each nullable and defaulting to null, so any subset of keys,
 * including none, deserializes.
 */
package com.lornerel.lib.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FirmwareVersion(
    @param:Json(name = "url") val url: String? = null,
    @param:Json(name = "immediate") val immediate: Boolean? = null,
    @param:Json(name = "mandatory") val mandatory: Boolean? = null,
    @param:Json(name = "upgradeVersion") val upgradeVersion: String? = null
)
