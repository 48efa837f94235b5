package app.color

import app.common.RGBColor

/**
 * A color as the content service writes it: "#RRGGBB", or "#RRGGBBWW" when it also carries the
 * device's white channel. The leading "#" is optional.
 */
data class HexColor(val value: String) {

    private val digits = value.removePrefix("#")

    init {
        require(digits.length == 6 || digits.length == 8) { "Not a hex color: $value" }
    }

    private fun channel(index: Int): Int = digits.substring(index * 2, index * 2 + 2).toInt(16)

    /** The white channel on the device's 16-bit scale (0 when the value has none). */
    val white: UShort
        get() = if (digits.length == 8) (channel(3) * 0x101).toUShort() else 0u

    fun toRgbColor(): RGBColor = RGBColor(channel(0) / 255f, channel(1) / 255f, channel(2) / 255f)
}
