package app.sounds

import app.common.RGBColor
import app.common.UrlProvider
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId

/**
 * A color offered in a color choice list. whiteLevel and rgbColor are null when the library
 * entry carries no color value.
 */
data class ColorMetadata(
    override val id: ContentId,
    val imageUrl: UrlProvider,
    val description: String,
    val whiteLevel: UShort?,
    val rgbColor: RGBColor?,
    override val filters: List<ColorFilter2>,
) : ChoiceItem {
    /** The "Custom Color" entry, which opens the color picker instead of playing a preset. */
    val isCustom: Boolean get() = ColorItem.isCustomColor(id)
}
