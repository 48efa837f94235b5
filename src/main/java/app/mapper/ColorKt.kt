/*
 * Converts between Android packed colour ints and RGBColor and folds a white level into the RGB
 * channels. Each channel getter masks the stored short to its unsigned 16-bit value before
 * decoding it. fromRgbw encodes the channels back to shorts for RGBColor.fromShorts.
 */
package app.mapper

import android.graphics.Color
import app.common.RGBColor
import app.util.kotlin.fromFakeShort
import app.util.kotlin.toFakeShort
import kotlin.math.min

/**
 * Alpha is dropped and each channel is scaled into the range 0 to 1.
 */
fun fromArgb(color: Int) =
    RGBColor(
        Color.red(color) / 255f,
        Color.green(color) / 255f,
        Color.blue(color) / 255f,
    )

fun RGBColor.adjustForWhite(white: Int): RGBColor =
    fromRgbw(getRed(), getBlue(), getGreen(), white)

fun RGBColor.adjustForWhiteShort(white: Short): RGBColor =
    adjustForWhite((white.toInt() and 0xffff).fromFakeShort())

fun RGBColor.getBlue() =
    (blueShort.toInt() and 0xffff).fromFakeShort()

public fun RGBColor.toColorInt(): Int =
    Color.rgb(getRed(), getGreen(), getBlue())

fun RGBColor.getGreen() =
    (greenShort.toInt() and 0xffff).fromFakeShort()

fun RGBColor.getRed() =
    (redShort.toInt() and 0xffff).fromFakeShort()

fun RGBColor.isBlack() =
    getRed() == 0 && getBlue() == 0 && getGreen() == 0

// Adds the white level to every channel, but no more than keeps the brightest channel within 255.
fun fromRgbw(red: Int, blue: Int, green: Int, white: Int): RGBColor {
    // Example: red 200, blue 100, green 50 and white 100 give w = min(100, 255 - 200) = 55, so the
    // channels become 255, 155 and 105; a white of zero or below gives w = 0.
    val w = (white.takeIf { it > 0 }?.let {
        min(it, 255 - (listOf(red, blue, green).maxOrNull() ?: 0)).coerceIn(0, 255)
    })
        ?: 0
    val r = (red + w).toFakeShort()
    val g = (green + w).toFakeShort()
    val b = (blue + w).toFakeShort()

    return RGBColor.fromShorts(
        r.toShort(),
        g.toShort(),
        b.toShort(),
    )
}
