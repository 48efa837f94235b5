/*
 * Converts both content item types into ZalteLioContentImpl. Color, wind-down and sound items are
 * accepted alike, and IllegalArgumentException is thrown when the type is null.
 */
@file:JvmName("ZalteLioContentKt")

package com.lornerel.rest.ui.model

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.rest.domain.usecase.content.IContentItem

internal fun ContentItem.asZalteLioContent(): ZalteLioContent = when(type) {
    Type.COLOR,
    Type.WIND_DOWN,
    Type.SOUND -> ZalteLioContentImpl(
        id = id,
        title = title,
        imageUrl = imageUrl
    )
    // Because the when must be exhaustive, the null type is the only branch that throws, so the
    // message always shows null.
    null -> throw IllegalArgumentException("Unsupported content item type: $type")
}


/**
 * A null imageUrl on IContentItem becomes an empty string, while the ContentItem overload passes
 * imageUrl through as it is.
 */
internal fun IContentItem.asZalteLioContent(): ZalteLioContent = when(type) {
    Type.COLOR,
    Type.WIND_DOWN,
    Type.SOUND -> ZalteLioContentImpl(
        id = id,
        title = title,
        imageUrl = imageUrl.orEmpty()
    )
    null -> throw IllegalArgumentException("Missing Routine Type: $type")
}
