/*
 * Sound data mapped to JSON by a Moshi-generated adapter; volume, stored under the key v, is the
 * only property without a default.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Sound(
    val id: Long? = null,
    val contentfulId: String? = null,
    @Json(name = "v") val volume: Int,
    val url: String? = null,
    val until: String? = null,
    val duration: Int? = null,
    val ignoreVolume: Boolean? = null,
    val ignore: Boolean? = null
)
