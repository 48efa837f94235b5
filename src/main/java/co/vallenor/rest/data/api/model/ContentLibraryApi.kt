/*
 * Holds four lists, of Tag, AltTag, ProductGroupApi and ContentItem, each bound by @Json to the
 * JSON key with the same name. None of the lists may be null.
 */
package co.vallenor.rest.data.api.model

import co.vallenor.rest.data.db.model.Tag
import co.vallenor.rest.data.model.AltTag
import co.vallenor.rest.data.model.ContentItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentLibraryApi(
    @Json(name = "tags")
    val tags: List<Tag>,
    @Json(name = "altTags")
    val altTags: List<AltTag>,
    @Json(name = "productGroups")
    val productGroups: List<ProductGroupApi>,
    @Json(name = "contentItems")
    val contentItems: List<ContentItem>
)
