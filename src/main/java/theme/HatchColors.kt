package theme

import androidx.compose.ui.graphics.Color
import app.theme.AccentPalette
import app.theme.BrandPalette
import app.theme.Colors

/** Fixed colours of the kid remote's screens and edit forms, read in and outside composition. */
object HatchColors {
    /** The screen background, the theme's primary background. */
    val background: Color = BrandPalette.blueMid

    /** The header once the list scrolls under it: the screen background. */
    val headerBackground: Color = background

    /** Selected chips, the selected day and the home card, as the day selector's selected circle. */
    val surface: Color = BrandPalette.blueDeep

    /** Unselected chips, connector lines and icon backdrops, as the day selector's unselected circle. */
    val muted: Color = Colors.colorMuted

    /** The chosen days of a repeat row, which allows several days: the accent. */
    val daysSelected: Color = AccentPalette.accent

    /** The duration card of the edit form, the theme's card background. */
    val durationCardBackground: Color = BrandPalette.teal
}
