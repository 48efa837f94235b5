/*
 * Immutable data holder implementing IContentItem that pairs display fields with the underlying
 * ContentItem they were built from.
 */
package com.lornerel.rest.domain.usecase.content

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type

/**
 * Equality and hashCode cover every field, including the wrapped contentItem. isMix defaults to
 * false.
 */
internal data class ContentItemImpl(
    override val id: Long,
    override val imageUrl: String,
    override val title: String,
    override val durationSeconds: Long?,
    // Items are treated as free unless stated otherwise
    override val isFree: Boolean = true,
    override val isMix: Boolean = false,
    override val type: Type?,
    override val contentItem: ContentItem
) : IContentItem
