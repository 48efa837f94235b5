/*
 * Applies a chosen content item's id, URL and timing to a step's sound through
 * getWithUpdatedSound.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.Step

/**
 * If the item has no duration, the sound keeps its current one.
 */
fun Step.withSound(item: ContentItem): Step =
    getWithUpdatedSound(
        sound
            .copy(
                id = item.id,
                url = item.soundUrl,
                until = item.until,
                duration = item.duration ?: sound.duration
            )
            .also { it.setOrResetContentItem(item) }
    )
