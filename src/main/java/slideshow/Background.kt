/*
 * Models a slideshow background as a solid color or a two-color gradient, each with optional
 * weight and height.
 */
package slideshow

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import app.theme.colorOutline

sealed class Background {
    /**
     * Declared abstract so callers can read sizing without checking the variant.
     */
    abstract val height: Dp?
    abstract val weight: Float?

    data class SolidColor(
        val color: Color = colorOutline,
        override val weight: Float? = null,
        override val height: Dp? = null
    ) : Background()

    data class Gradient(
        val start: Color = colorOutline,
        val end: Color = Color(0xFF3E4D71),
        override val weight: Float? = null,
        override val height: Dp? = null
    ) : Background()
}
