package com.lornerel.lib.domain.protocol.shadow

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type

/**
 * Maps ContentItem fields that are in common with SoundContent into one, leaving null fields to
 * the initializer default.
 */
fun ContentItem.toSoundContent(
    includeContentItem: Boolean = false,
    volume: Int? = null,
): SoundContent {
    // The volume argument fills v; the ContentItem is attached only when includeContentItem is
    // true.
    return SoundContent(
        id = id,
        volume = volume,
        url = soundUrl,
        _until = until.value,
        duration = duration,
        contentItem = if (includeContentItem) this else null,
    )
}

/**
 * Maps ContentItem fields that are in common with ColorContent into one, leaving null fields to
 * the initializer default.
 */
fun ContentItem.toColorContent(
    includeContentItem: Boolean = false,
    intensity: Int? = null,
): ColorContent {
    // Unlike toSoundContent, a null duration becomes 0 here rather than the initializer default.
    return ColorContent(
        id = id,
        intensity = intensity,
        until = until.value,
        duration = duration ?: 0,
        red = red,
        blue = blue,
        green = green,
        white = white,
        contentItem = if (includeContentItem) this else null,
    )
}

/**
 * Builds a reduced ColorContent holding only the id, intensity and enabled flag, for restore
 * purposes.
 */
fun ContentItem.toRestoreColorContent(
    intensity: Int? = null,
    enabled: Boolean? = null,
): ColorContent {
    // Throws IllegalStateException for any non-COLOR item.
    check(type == Type.COLOR) { "ContentItem type=$type is not Type.Color" }
    return ColorContent(
        id = id,
        intensity = intensity,
        enabled = enabled,
    )
}

/**
 * Builds a reduced SoundContent holding only id, volume and enabled, for restore purposes.
 */
fun ContentItem.toRestoreSoundContent(
    volume: Int? = null,
    enabled: Boolean? = null,
): SoundContent {
    // Accepts WIND_DOWN as well as SOUND; any other type throws IllegalStateException.
    check(type == Type.WIND_DOWN || type == Type.SOUND) {
        "ContentItem type=$type is not Type.Color"
    }
    return SoundContent(
        id = id,
        volume = volume,
        enabled = enabled
    )
}
