/*
 * Moshi model holding an optional list of featured view strings.
 */
package co.vallenor.rest.data.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FeaturedViews(
    val featuredViews: List<String>? = null,
)
