/*
 * Maps three different source models into step content; the first two accept only color, wind-down
 * and sound types.
 */
package app.routine.ui

import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.resolvedHatchId
import app.ui5.ImageSource
import app.ui5.ImageSource2

/**
 * Any other type throws IllegalArgumentException, and the image is built from the subtitle treated
 * as a URL.
 */
internal fun ContentItem.fromContentItem(): ZalteLioContent {
    when (type) {
        Preset2.PresetType.COLOR, Preset2.PresetType.WIND_DOWN, Preset2.PresetType.SOUND -> Unit
        else -> throw IllegalArgumentException("Unsupported content item type: $type")
    }
    return ZalteLioContentImpl(id, title, ImageSource2.fromUrl(subtitle))
}

internal fun Preset2.fromRoutineItem(): ZalteLioContent {
    when (type) {
        Preset2.PresetType.COLOR, Preset2.PresetType.WIND_DOWN, Preset2.PresetType.SOUND -> Unit
        else -> throw IllegalArgumentException("Missing Routine Type: $type")
    }
    return ZalteLioContentImpl(id, title, ImageSource2.fromUrl(subtitle))
}

/**
 * Unlike the other two mappers, this one takes its id from resolvedHatchId and its image from the
 * item's own imageUrl.
 */
internal fun Content2.fromContent(): ZalteLioContent =
    ZalteLioContentImpl(
        id = contentId.resolvedHatchId(),
        title = title,
        imageUrl = ImageSource2.fromSource(imageUrl)
    )
