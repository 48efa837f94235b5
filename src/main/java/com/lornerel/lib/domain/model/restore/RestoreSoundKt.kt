/*
 * Converts between Sound and RestoreSound, storing Until as its string value.
 */
@file:JvmName("RestoreSoundKt")

package com.lornerel.lib.domain.model.restore

import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.Until

fun Sound.toRestoreSound() = RestoreSound(id, volume, duration, until.value, contentItem)

fun RestoreSound.toSound(): Sound {
    // Unrecognised until text becomes UNKNOWN, a null duration becomes 0, and the URL comes from
    // the content item.
    return Sound(id, contentItem?.soundUrl, volume, untilEnum ?: Until.UNKNOWN, duration ?: 0).apply {
        setOrResetContentItem(contentItem)
    }
}
