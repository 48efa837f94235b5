/*
 * Converts a nightlight state, program or preset into a shadow Color, the opposite direction of
 * Color.toARGB. All three functions split the packed color int into channels and flag the white
 * and rainbow values. They also copy brightness into intensity.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.lornerel.rest.domain.device.NightlightDevice

/**
 * A null color is treated as black, so every channel becomes 0 and neither flag is set.
 */
fun NightlightDevice.State.toShadowColor(): Color = with(color ?: android.graphics.Color.BLACK) {
    val isRainbow = this == 0xfffefefe.toInt()/* Color.rgb(254, 254, 254) */
    val isWhite = this == android.graphics.Color.WHITE

    // Each 8-bit channel is shifted left by 8, and the alpha byte is dropped. For example,
    // 0xFF3366CC gives red 0x3300, green 0x6600 and blue 0xCC00.
    val red = ((this shr 16) and 0xFF) shl 8
    val blue = (this and 0xFF) shl 8
    val green = ((this shr 8) and 0xFF) shl 8
    val intensity = brightness

    return Color(
        red = red,
        blue = blue,
        green = green,
        intensity = intensity,
        isWhite = isWhite,
        isRainbow = isRainbow
    )
}

fun NightlightDevice.State.Program.toShadowColor(): Color = with(color ?: android.graphics.Color.BLACK) {
    val isRainbow = this == 0xfffefefe.toInt()/* Color.rgb(254, 254, 254) */
    val isWhite = this == android.graphics.Color.WHITE

    val red = ((this shr 16) and 0xFF) shl 8
    val blue = (this and 0xFF) shl 8
    val green = ((this shr 8) and 0xFF) shl 8
    val intensity = brightness

    return Color(
        red = red,
        blue = blue,
        green = green,
        intensity = intensity,
        isWhite = isWhite,
        isRainbow = isRainbow
    )
}

/**
 * The preset's color is used directly, with no black fallback.
 */
fun NightlightDevice.State.Preset.toShadowColor(): Color = with(color) {
    val isRainbow = this == 0xfffefefe.toInt()/* Color.rgb(254, 254, 254) */
    val isWhite = this == android.graphics.Color.WHITE

    val red = ((this shr 16) and 0xFF) shl 8
    val blue = (this and 0xFF) shl 8
    val green = ((this shr 8) and 0xFF) shl 8
    val intensity = brightness

    return Color(
        red = red,
        blue = blue,
        green = green,
        intensity = intensity,
        isWhite = isWhite,
        isRainbow = isRainbow
    )
}
