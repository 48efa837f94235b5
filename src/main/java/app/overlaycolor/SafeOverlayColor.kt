package app.overlaycolor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import app.display.displayColorToComposeColor
import app.routine.StepColor2
import co.vallenor.rest.domain.model.ColorItem

/**
 * Returns [dark] when the luminance of the step's colour is above 0.5,
 * otherwise [light]. Returns null when the step has no solid colour
 * (a [ColorItem.NoColor] or [ColorItem.ColorSeries]).
 */
fun StepColor2.getSafeOverlayColor(
    dark: Color,
    light: Color,
): Color? = when (content) {
    is ColorItem.Color2,
    is ColorItem.CustomColor -> if (contentLuminance() > 0.5f) dark else light

    is ColorItem.ColorSeries,
    is ColorItem.NoColor -> null
}

/**
 * getSafeOverlayColor returns null for those items first, so it never reaches the 0f branch, which
 * only keeps the when exhaustive. Luminance lies in 0..1, so 0.5 splits the range in half.
 */
private fun StepColor2.contentLuminance(): Float = when (content) {
    is ColorItem.NoColor, is ColorItem.ColorSeries -> 0f
    is ColorItem.Color2 -> displayColorToComposeColor(this).luminance()
    is ColorItem.CustomColor -> displayColorToComposeColor(this).luminance()
}
