/*
 * Moshi model with optional positive and negative tag string lists.
 */
package co.vallenor.rest.data.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LorviRenTag(
    val positiveTags: List<String>? = null,
    val negativeTags: List<String>? = null,
)
