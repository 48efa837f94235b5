/*
 * Bundles optional sound content, volume, playback duration, frame color and intensity into one
 * Request2. Every field defaults to null, so any subset can be given. The color takes one of three
 * FrameColor shapes.
 */
package app.bluetooth.protocol

import app.common.PlaybackDuration
import app.common.RGBColor
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2

data class SoundLightRequest(
    val soundContent: SoundContent2? = null,
    val volume: Int? = null,
    val duration: PlaybackDuration? = null,
    val color: FrameColor? = null,
    val intensity: Int? = null,
) : Request2 {

    /**
     * Sealed, so a when over FrameColor must handle Content, Custom and SeriesFrame. The last two
     * carry an RGB color plus a separate unsigned white value.
     */
    sealed interface FrameColor {

        data class Content(
            val content: ColorItem
        ) : FrameColor

        data class Custom(
            val rgbColor: RGBColor,
            val white: UShort
        ) : FrameColor

        data class SeriesFrame(
            val content: ColorItem.ColorSeries,
            val rgbColor: RGBColor,
            val white: UShort
        ) : FrameColor
    }

    override fun toString(): String =
        "Request(soundContent=$soundContent, volume=$volume, duration=$duration, color=$color, intensity=$intensity)"

}
