/*
 * Applies a chosen content item to a step's color, copying its id, timing, RGB and white values.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Step

/**
 * A missing duration or RGB color falls back to 0, and the item then goes to
 * setOrResetContentItem.
 */
fun Step.withColor(item: ContentItem): Step =
    copy(
        color = color
            .copy(
                id = item.id,
                until = item.until,
                duration = item.duration ?: 0,
                color = item.rgbColor?.value ?: 0,
                white = item.white
            )
            .also { it.setOrResetContentItem(item) }
    )
