package app.content.playback

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import app.common.RGBColor
import app.common.toRawValue

/**
 * Represents content temporarily to be displayed without switching to it.
 */
data class PreviewingContent(
    val colorContent: ColorItem?,
    val customColorWhite: UShort? = null,
    val customColorRGBColor: RGBColor? = null,
    val brightness: Int? = toRawValue(0.5f),
    val soundContent: SoundContent2?,
    val volume: Int? = null,
)
