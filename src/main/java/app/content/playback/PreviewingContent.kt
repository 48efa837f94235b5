package app.content.playback

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import common.RgbColor
import common.percentageToRaw

/**
 * Represents content temporarily to be displayed without switching to it.
 */
data class PreviewingContent(
    val colorContent: ColorItem?,
    val customColorWhite: UInt? = null,
    val customColorRGBColor: RgbColor? = null,
    val brightness: Int? = percentageToRaw(0.5f),
    val soundContent: SoundContent2?,
    val volume: Int?,
)
