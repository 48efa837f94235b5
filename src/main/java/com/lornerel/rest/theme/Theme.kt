/*
 * Wraps Compose content in a MaterialTheme built from this package's color palette, Typography and
 * Shapes. The darkTheme flag defaults to the system dark-mode setting and is checked when the
 * palette is chosen; callers pass their UI as the content lambda.
 */
package com.lornerel.rest.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Teal primary on a navy background, with white text on the primary, secondary and background
 * colors.
 */
private val DarkColorPalette = darkColors(
    primary = Teal,
    primaryVariant = NavyDark,
    secondary = WaikaawaGray,
    background = Navy,
    onPrimary = Color.White,
    onSecondary = Color.White,
    onBackground = Color.White
)

private val LightColorPalette = lightColors(
    primary = Teal,
    primaryVariant = NavyDark,
    secondary = WaikaawaGray,
    background = Navy,
    onPrimary = Color.White,
    onSecondary = Color.White,
    onBackground = Color.White
)

@Composable
fun RestAndroidTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable() () -> Unit
) {
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        DarkColorPalette
    }

    MaterialTheme(
        colors = colors,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
