/*
 * Sets up the theme: Theme provides the Cloud9 palette through a composition local, wraps Material
 * theming around it, and sets default content and text-selection colors. Provide keeps one
 * remembered palette per call site and pushes the given colors into it on every composition, so
 * screens hold a stable object whose state changes underneath them. Material's own color slots are
 * all filled with one debug color, so the Cloud9 palette is the only source of real colors.
 * contentColorFor maps a background to its matching foreground and otherwise falls back to the
 * surrounding content color.
 */
package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.Colors
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse

/**
 * Reading this with no provider in scope throws, so Cloud9Theme.colors works only inside Theme.
 * Because the local is static, providing a new value would recompose the whole subtree, but
 * Provide always passes the same remembered object.
 */
private val LocalColors = staticCompositionLocalOf<Cloud9Colors> { error("No Cloud9Colors provided") }

/**
 * isDarkTheme is fixed to true here, whatever Theme is called with.
 */
private val DefaultColors =
    Cloud9Colors(
        primaryBackground = BrandPalette.blueMid,
        secondaryBackground = BrandPalette.teal,
        primaryForeground = Color.White,
        secondaryForeground = StatusPalette.warning,
        primaryAccent = AccentPalette.accent,
        textPrimary = Color.White,
        textSecondary = StatusPalette.warning,
        delete = DangerPalette.rose,
        success = DangerPalette.ink,
        caution = DangerPalette.paper,
        error = DangerPalette.rose,
        isDarkTheme = true,
        backgroundGradientDark = listOf(Color.Black, BrandPalette.blueDeep),
        backgroundGradientLight = listOf(Color.Black, BrandPalette.blueSky),
    )

@Composable
fun Theme(
    isDarkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    Provide(DefaultColors) {
        MaterialTheme(
            colors = debugColors(isDarkTheme),
            typography = typography,
            shapes = smallShapes,
        ) {
            // Content color and selection colors are read from DefaultColors directly, not from
            // the remembered palette.
            CompositionLocalProvider(
                LocalContentColor provides DefaultColors.textPrimary,
                LocalTextSelectionColors provides rememberTextSelectionColors(DefaultColors),
                content = content,
            )
        }
    }
}

@Composable
fun PreviewTheme(
    isDarkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    Theme(isDarkTheme= isDarkTheme, content = content)
}

// Keeps one remembered palette and refreshes its state from the given colors
@Composable
private fun Provide(colors: Cloud9Colors, content: @Composable () -> Unit) {
    // remember keeps the first copy for the life of this call site. copyFrom then runs on every
    // composition, so changed colors still arrive while unchanged ones invalidate nothing.
    val colorPalette = remember { colors.copy() }
    colorPalette.copyFrom(colors)
    CompositionLocalProvider(
        LocalColors provides colorPalette,
        content = content,
    )
}

@Composable
fun contentColorFor(backgroundColor: Color): Color {
    // Example: a background equal to primaryBackground yields primaryForeground; any other color
    // gives Unspecified, which takeOrElse replaces with LocalContentColor.current.
    return pickContentColor(Cloud9Theme.colors, backgroundColor).takeOrElse { LocalContentColor.current }
}

fun getLocalColors() = LocalColors

// Foreground for the primary or secondary background, Unspecified for any other color
private fun pickContentColor(colors: Cloud9Colors, backgroundColor: Color) =
    when (backgroundColor) {
        // If both backgrounds hold the same color, this first branch wins and primaryForeground is
        // returned.
        colors.primaryBackground -> colors.primaryForeground
        colors.secondaryBackground -> colors.secondaryForeground
        else -> Color.Unspecified
    }

@Composable
private fun rememberTextSelectionColors(colors: Cloud9Colors): TextSelectionColors {
    val handleColor = colors.primaryAccent
    val backgroundColor = colors.primaryAccent
    // Keyed on the accent, so the selection colors are rebuilt only when primaryAccent changes;
    // the selection background is the accent at 40% alpha.
    return remember(handleColor, backgroundColor) {
        TextSelectionColors(
            handleColor = colors.primaryAccent,
            backgroundColor = colors.primaryAccent.copy(alpha = 0.4f),
        )
    }
}

/**
 * Only isDarkTheme varies the result, and it is inverted into isLight.
 */
private fun debugColors(
    isDarkTheme: Boolean,
    debugColor: Color = Color.Magenta,
) = Colors(
    primary = debugColor,
    primaryVariant = debugColor,
    secondary = debugColor,
    secondaryVariant = debugColor,
    background = debugColor,
    surface = debugColor,
    error = debugColor,
    onPrimary = debugColor,
    onSecondary = debugColor,
    onBackground = debugColor,
    onSurface = debugColor,
    onError = debugColor,
    isLight = !isDarkTheme,
)
