/*
 * Re-links a sound to content loaded by its id, and scales volume fractions to integers.
 */
@file:JvmName("SoundKt")

package com.lornerel.lib.domain.model.data

import com.lornerel.lib.domain.entity.content.ContentItem
import kotlin.math.roundToInt

internal val ContentItem.isNoSound: Boolean get() = this.id == Sound.NO_SOUND_ID

fun Sound.copyWithContentItem(loadFunction: (Long) -> ContentItem?): Sound {
    val item = loadFunction(id)

    // Fields are copied only when the linked id changes; a null item keeps url, until and duration
    // but clears the link.
    val shouldUpdateContent = item?.id != contentItem?.id

    val updatedSound = if (shouldUpdateContent) {
        copy(
            url = item?.soundUrl ?: url,
            until = item?.until ?: until,
            duration = item?.duration ?: duration
        )
    } else {
        this
    }

    return updatedSound.setOrResetContentItem(item)
}

/**
 * For example, 0.5 gives 32767.5, which rounds to 32768.
 */
internal fun getVolumeByPercentage(percentage: Float): Int = (65535 * percentage).roundToInt()
