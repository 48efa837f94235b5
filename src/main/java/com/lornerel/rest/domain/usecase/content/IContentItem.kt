/*
 * Describes displayable content by image, title, optional duration, free and mix flags, and type.
 * It also exposes the underlying ContentItem for older callers.
 */
package com.lornerel.rest.domain.usecase.content

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type

interface IContentItem: IContent {
    val imageUrl: String?
    val title: String
    val durationSeconds: Long?
    val isFree: Boolean
    val isMix: Boolean
    val type: Type?

    @Deprecated("We should avoid using content item in new code, this is for backwards compatibility")
    val contentItem: ContentItem?
}
