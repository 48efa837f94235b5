/*
 * Holds the four lists of a content library; the annotation has Moshi use a generated adapter, and
 * each list property maps to the JSON key of the same name.
 */
package com.lornerel.lib.domain.model.content

import co.vallenor.rest.data.model.AltTag
import com.lornerel.lib.domain.entity.content.ContentItem
import co.vallenor.rest.data.db.model.Tag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentLibrary(
    @Json(name = "tags") val tags: List<Tag>,
    @Json(name = "altTags") val altTags: List<AltTag>,
    @Json(name = "productGroups") val productGroups: List<ProductGroup>,
    @Json(name = "contentItems") val contentItems: List<ContentItem>,
)
