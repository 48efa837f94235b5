/*
 * Wraps an Android packed color int and builds it from separate channels, optionally brightened by
 * a white level. The white path raises red, green and blue by the same amount, capped so the
 * brightest channel reaches at most 255. The fake-short factory and getters convert values through
 * fromFakeShort and toFakeShort.
 */
package com.lornerel.lib.util

import android.graphics.Color
import kotlin.jvm.JvmInline
import kotlin.math.min

@JvmInline
value class RGBColor(val value: Int) {
  /**
   * Arguments come in red, blue, green order and are reordered here into the red, green, blue
   * order that Color.rgb expects.
   */
  constructor(red: Int, blue: Int, green: Int) : this(Color.rgb(red, green, blue))

  companion object {
    fun fromComponentsIncludingWhite(red: Int, blue: Int, green: Int, white: Int): RGBColor {
      val whiteToAdd = if (white > 0) {
        val highestColor = listOf(red, green, blue).maxOrNull() ?: 0
        // Example: red 200, green 100, blue 50 and white 100 give a highest channel of 200 and
        // min(100, 55) = 55, so the result is 255, 155, 105.
        min(white, 255 - highestColor).coerceIn(0, 255)
      } else 0

      return RGBColor(
          Color.rgb(
              red + whiteToAdd,
              green + whiteToAdd,
              blue + whiteToAdd))
    }

    fun fromFakeShortVersions(red: Int, blue: Int, green: Int, white: Int? = null): RGBColor {
      val realRed = red.fromFakeShort
      val realBlue = blue.fromFakeShort
      val realGreen = green.fromFakeShort
      return white?.fromFakeShort?.let {realWhite ->
        fromComponentsIncludingWhite(realRed, realBlue, realGreen, realWhite)
      } ?: RGBColor(Color.rgb(realRed, realGreen, realBlue))
    }
  }

  val red: Int
    get() = Color.red(value)

  val blue: Int
    get() = Color.blue(value)

  val green: Int
    get() = Color.green(value)

  val redFakeShort: Int
    get() = red.toFakeShort

  val blueFakeShort: Int
    get() = blue.toFakeShort

  val greenFakeShort: Int
    get() = green.toFakeShort

  /**
   * When white > 0, add white value to R,G,B colors
   * and truncate to a max of 255 after the addition, using the max of any other color
   * as the max
   */
  fun getAdjustedForWhite(whiteValue: Int): RGBColor {
    return fromComponentsIncludingWhite(red, blue, green, whiteValue)
  }
}
