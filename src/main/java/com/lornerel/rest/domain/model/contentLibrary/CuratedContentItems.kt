/*
 * Bundles content items under an optional tag as one Content entry.
 */
package com.lornerel.rest.domain.model.contentLibrary

import com.lornerel.lib.domain.entity.content.Content
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.ContentTag

data class CuratedContentItems(
    val tag: ContentTag? = null,
    val title: String? = tag?.text,
    val showSeeAll: Boolean = false,
    val contentItems: List<ContentItem> = listOf()
) : Content
