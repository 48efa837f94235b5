/*
 * Adapts a library ContentItem into an IContentItem. The duration is converted to Long, and the
 * item counts as a mix whenever its mixIds list is non-empty.
 */
@file:JvmName("IContentKt")

package com.lornerel.rest.domain.usecase.content

import com.lornerel.lib.domain.entity.content.ContentItem

fun ContentItemImpl(contentItem: ContentItem): IContentItem = ContentItemImpl(
    contentItem.id,
    contentItem.imageUrl,
    contentItem.title,
    contentItem.duration?.toLong(),
    contentItem.isFree(),
    contentItem.mixIds.isNotEmpty(),
    contentItem.type,
    contentItem
)
