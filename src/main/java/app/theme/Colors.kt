/*
 * Defines the palette as ARGB literals, whose top byte is alpha, and re-exposes most of it through
 * the public Colors object, whose getters read the module-internal top-level values. Several names
 * share a value: colorMuted equals colorShade, and colorPrimary2 equals colorAccent.
 */
package app.theme

import androidx.compose.ui.graphics.Color

internal val colorPrimary = Color(0xFF0A1A34)
internal val colorDanger = Color(0xFFBFCAD9)
internal val colorWarning = Color(0xFF97A7BF)
internal val colorSuccess = Color(0xFF6F86A4)
internal val colorInfo = Color(0xFF2E5484)

internal val colorAccent = Color(0xFF274D7B)
internal val colorShade = Color(0xFF1F4370)
internal val colorTint = Color(0xFF193A63)
internal val colorOutline = Color(0xFF13294B)

internal val colorMuted = Color(0xFF1F4370)
internal val colorSecondary = Color(0xFF2FAAC2)
/**
 * Same colour as colorSecondary but with alpha 0x80, about 50% opacity.
 */
internal val colorOverlay = Color(0x802FAAC2)

internal val colorPrimary2 = Color(0xFF274D7B)

/**
 * White at alpha 0xC0, about 75% opacity.
 */
internal val colorDisabled = Color(0xC0FFFFFF)

/**
 * These are private, so only this file can reach them, and Colors does not expose them.
 */
private val colorSlateBlue = Color(0xFF596EA1)
private val colorRose = Color(0xFFDB6A6E)
private val colorRed = Color(0xFFFD3B2E)
private val colorWhiteTranslucent = Color(0x33FFFFFF)

/** The palette above, for callers that read it as `Colors.colorX`. */
object Colors {
    val colorPrimary get() = app.theme.colorPrimary
    val colorDanger get() = app.theme.colorDanger
    val colorWarning get() = app.theme.colorWarning
    val colorSuccess get() = app.theme.colorSuccess
    val colorInfo get() = app.theme.colorInfo
    val colorAccent get() = app.theme.colorAccent
    val colorShade get() = app.theme.colorShade
    val colorTint get() = app.theme.colorTint
    val colorOutline get() = app.theme.colorOutline
    val colorMuted get() = app.theme.colorMuted
    val colorSecondary get() = app.theme.colorSecondary
    val colorOverlay get() = app.theme.colorOverlay
}
