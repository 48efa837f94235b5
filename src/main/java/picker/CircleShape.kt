/*
 * Defines a Compose Shape whose outline runs along the top edge and down the right side, then
 * follows the lower half of an oval and returns to the origin. The oval's size comes from the two
 * ratios.
 */
package picker

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * The ratios scale the arc's oval against the shape's size. With the defaults, a 100×100 shape
 * gets a 176×142.2 oval.
 */
class CircleShape(
    private val circleHeightRatio: Float = 1.422f,
    private val circleWidthRatio: Float = 1.76f
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline.Generic {
        return Outline.Generic(
            createCirclePath(size)
        )
    }

    private fun createCirclePath(size: Size): Path {
        val path = Path().apply {
            reset()
            moveTo(0f, 0f)
            lineTo(size.width, 0f)
            lineTo(size.width, size.height)
            // arc bounds extend past the shape's width and above its top by the given ratios
            val endWidth = size.width * circleWidthRatio
            val endHeight = size.height * circleHeightRatio
            val paramWidth = size.width

            val extraWidth = endWidth - paramWidth

            val extraHeight = endHeight - size.height
            // Half of the extra width goes on each side, so the oval stays centred. For example,
            // (176−100)/2 = 38 gives x bounds of −38 to 138.
            val extraScaledWidth = extraWidth / 2f
            // The arc starts at the oval's right end (0°) and sweeps 180° clockwise through the
            // lowest point (w/2, h) to its left end. Because forceMoveTo is false, a straight line
            // joins (w, h) to the arc's start.
            arcTo(
                Rect(
                    -extraScaledWidth, -extraHeight,
                    paramWidth + extraScaledWidth, size.height
                ),
                0f,
                180f,
                false
            )
            lineTo(0f, 0f)

            // line to back to 0,0
            close()
        }
        return path
    }


}
