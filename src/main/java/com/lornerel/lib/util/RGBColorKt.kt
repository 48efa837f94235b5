/*
 * Adds a check that is true only when red, green and blue are all zero.
 */
package com.lornerel.lib.util

private const val MAX_COLOR_VALUE = 255

fun RGBColor.isBlack() = red == 0 && blue == 0 && green == 0
