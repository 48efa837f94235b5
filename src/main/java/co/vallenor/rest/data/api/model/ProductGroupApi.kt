/*
 * Names a product group with its product and id lists; only featuredContentId may be absent.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductGroupApi(
    val name: String,
    val tagIds: List<Long>,
    val altTagIds: List<Long>,
    val contentIds: List<Long>,
    val featuredContentId: Int? = null,
    val product: String
)
