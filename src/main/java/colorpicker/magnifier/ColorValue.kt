package colorpicker.magnifier

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * A colour as the picker edits it: hue in degrees (0..360), saturation, value and alpha in 0..1.
 */
data class ColorValue(
    val hue: Float,
    val saturation: Float,
    val value: Float,
    val alpha: Float = 1f,
) {
    val color: Color
        get() = Color.hsv(hue, saturation, value, alpha)

    fun toColor(): Color = color

    companion object {
        /** Color.Unspecified (or any colour without hue) starts the picker at white. */
        fun fromColor(color: Color): ColorValue {
            if (color == Color.Unspecified) return ColorValue(0f, 0f, 1f)
            val hsv = FloatArray(3)
            android.graphics.Color.colorToHSV(color.toArgb(), hsv)
            return ColorValue(hsv[0], hsv[1], hsv[2], color.alpha)
        }
    }
}
