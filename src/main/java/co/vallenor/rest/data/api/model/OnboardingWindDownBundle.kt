/*
 * Holds soundId, colorId, url, text and subtitle, all required and non-nullable.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OnboardingWindDownBundle(
    val soundId: Long,
    val colorId: Long,
    val url: String,
    val text: String,
    val subtitle: String
)
