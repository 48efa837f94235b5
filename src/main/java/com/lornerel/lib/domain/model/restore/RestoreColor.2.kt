package com.lornerel.lib.domain.model.restore

import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Until

fun Color.toRestoreColor() =
    RestoreColor(id, intensity, duration, until.value, contentItem)

/**
 * Absent values fall back to Until.UNKNOWN, duration 0 and argb 0. white stays null when there is
 * no content item.
 */
fun RestoreColor.toColor() =
    Color(
        id = id,
        until = untilEnum ?: Until.UNKNOWN,
        duration = duration ?: 0,
        color = contentItem?.rgbColor?.value ?: 0,
        intensity = intensity,
        white = contentItem?.white
    ).apply {
        setOrResetContentItem(contentItem)
    }
