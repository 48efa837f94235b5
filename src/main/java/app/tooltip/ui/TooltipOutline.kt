/*
 * Builds a tooltip shape as one closed path: a rounded rectangle with a triangular arrow jutting
 * out of one side. createOutline converts the dp settings to pixels and pulls the body edge on the
 * arrow side in by triangleSize, so the arrow tip lands on the bounds edge. It then traces the
 * path clockwise from the left edge through each corner and side. Each side helper draws either
 * its arrow or a plain line to the next corner, so the helpers and drawCorner calls must run in
 * this order for the segments to join.
 */
package app.tooltip.ui

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/**
 * Cloud9Tooltip does not pass cornerRadius, so its outline uses the 8dp default.
 */
internal class TooltipOutline(
    private val triangleSize: Dp = 10.dp,
    private val triangleOffset: Dp = 40.dp,
    private val arrowPosition: ArrowPosition = ArrowPosition.LEFT,
    private val cornerRadius: Dp = 8.dp
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {

        // with(density) makes toPx available. layoutDirection is unused, so LEFT and RIGHT stay
        // physical sides even in right-to-left layouts.
        with(density) {

            val triangleSize = triangleSize.toPx()
            val triangleOffset = triangleOffset.toPx()
            val cornerRadius = cornerRadius.toPx()

            // Throws only when the offset reaches both dimensions. For a 100x30 px body, an offset
            // of 40 px passes because it is under the width.
            require(triangleOffset < size.height || triangleOffset < size.width) {
                "Triangle offset is greater than the view size"
            }

            require(triangleSize < size.height || triangleSize < size.width) {
                "Triangle size is greater than the view size"
            }

            // These are the body bounds. Only the arrow's side is pulled in by triangleSize, which
            // leaves that strip for the arrow; the other three edges sit on the bounds.
            val left = if (arrowPosition == ArrowPosition.LEFT) triangleSize else 0f
            val top = if (arrowPosition == ArrowPosition.TOP) triangleSize else 0f
            val right = if (arrowPosition == ArrowPosition.RIGHT) size.width - triangleSize else size.width
            val bottom = if (arrowPosition == ArrowPosition.BOTTOM) size.height - triangleSize else size.height

            // These are the arrow's positions along its side, measured from the body's top for
            // LEFT and RIGHT and from its left for TOP and BOTTOM. With 10, 40 and 8 px for size,
            // offset and radius they come to 58, 48 and 38: a 20 px base centered at 48, with the
            // tip 10 px out.
            val arrowPoint1 = triangleOffset + triangleSize + cornerRadius
            val arrowPoint2 = triangleOffset + cornerRadius
            val arrowPoint3 = triangleOffset - triangleSize + cornerRadius

            // Each corner box is 2*cornerRadius square, which gives every quarter arc a radius of
            // cornerRadius.
            val leftX = left + 2 * cornerRadius
            val rightX = right - 2 * cornerRadius
            val topY = top + 2 * cornerRadius
            val bottomY = bottom - 2 * cornerRadius

            val path = Path().apply {

                // left arrow
                drawLeftArrow(
                    left = left,
                    top = top,
                    arrowPoint1 = arrowPoint1,
                    arrowPoint2 = arrowPoint2,
                    arrowPoint3 = arrowPoint3,
                    cornerRadius = cornerRadius
                )

                // top left corner
                drawCorner(
                    x1 = left,
                    y1 = top,
                    x2 = leftX,
                    y2 = topY,
                    startAngle = 180f
                )

                // top arrow
                drawTopArrow(
                    left = left,
                    top = top,
                    right = right,
                    cornerRadius = cornerRadius,
                    arrowPoint1 = arrowPoint1,
                    arrowPoint2 = arrowPoint2,
                    arrowPoint3 = arrowPoint3
                )

                // top right corner
                drawCorner(
                    x1 = rightX,
                    y1 = top,
                    x2 = right,
                    y2 = topY,
                    startAngle = 270f
                )

                // right arrow
                drawRightArrow(
                    right = right,
                    top = top,
                    size = size,
                    bottom = bottom,
                    cornerRadius = cornerRadius,
                    arrowPoint2 = arrowPoint2,
                    arrowPoint1 = arrowPoint1,
                    arrowPoint3 = arrowPoint3
                )

                // bottom right corner
                drawCorner(
                    x1 = rightX,
                    y1 = bottomY,
                    x2 = right,
                    y2 = bottom,
                    startAngle = 0f
                )

                //bottom arrow
                drawBottomArrow(
                    left = left,
                    arrowPoint2 = arrowPoint2,
                    size = size,
                    bottom = bottom,
                    arrowPoint1 = arrowPoint1,
                    arrowPoint3 = arrowPoint3,
                    cornerRadius = cornerRadius
                )

                // bottom left corner
                drawCorner(
                    x1 = left,
                    y1 = bottomY,
                    x2 = leftX,
                    y2 = bottom,
                    startAngle = 90f
                )

                // Joins the bottom-left arc's end back to the start point, drawing the left edge,
                // or only the part below the arrow when it points left.
                close()
            }

            return Outline.Generic(path = path)
        }
    }

    /**
     * Sweeps 90 degrees clockwise from startAngle inside the box. With forceMoveTo false, arcTo
     * links the current point to the arc start, and here the two already coincide.
     */
    private fun Path.drawCorner(x1: Float, y1: Float, x2: Float, y2: Float, startAngle: Float) {
        arcTo(
            rect = Rect(
                left = x1,
                top = y1,
                right = x2,
                bottom = y2
            ),
            startAngleDegrees = startAngle,
            sweepAngleDegrees = 90f,
            forceMoveTo = false
        )
    }

    private fun Path.drawLeftArrow(
        left: Float,
        top: Float,
        arrowPoint1: Float,
        arrowPoint2: Float,
        arrowPoint3: Float,
        cornerRadius: Float
    ) {
        // Starts the path at the lower base point, then goes up through the tip at x 0 to the
        // start of the top-left arc.
        if (arrowPosition == ArrowPosition.LEFT) {
            moveTo(x = left, y = top + arrowPoint1)
            lineTo(x = 0f, y = top + arrowPoint2)
            lineTo(x = left, y = top + arrowPoint3)
            lineTo(x = left, y = top + cornerRadius)
        } else {
            // Without a left arrow, the path starts at the top-left arc's start and close draws
            // the left edge.
            moveTo(x = left, y = top + cornerRadius)
        }
    }

    private fun Path.drawTopArrow(
        left: Float,
        top: Float,
        right: Float,
        cornerRadius: Float,
        arrowPoint1: Float,
        arrowPoint2: Float,
        arrowPoint3: Float
    ) {
        // Runs rightwards: base point 3, tip at y 0, base point 1, then on to the top-right arc's
        // start.
        if (arrowPosition == ArrowPosition.TOP) {
            lineTo(left + arrowPoint3, top)
            lineTo(left + arrowPoint2, 0f)
            lineTo(left + arrowPoint1, top)
            lineTo(right - cornerRadius, top)
        } else {
            lineTo(right - cornerRadius, top)
        }
    }

    private fun Path.drawRightArrow(
        right: Float,
        top: Float,
        size: Size,
        bottom: Float,
        cornerRadius: Float,
        arrowPoint2: Float,
        arrowPoint1: Float,
        arrowPoint3: Float
    ) {
        // Runs downwards, with the tip at the full width.
        if (arrowPosition == ArrowPosition.RIGHT) {
            lineTo(right, top + arrowPoint3)
            lineTo(size.width, top + arrowPoint2)
            lineTo(x = right, y = top + arrowPoint1)
            lineTo(right, bottom - cornerRadius)
        } else {
            lineTo(right, bottom - cornerRadius)
        }
    }

    private fun Path.drawBottomArrow(
        left: Float,
        arrowPoint2: Float,
        size: Size,
        bottom: Float,
        arrowPoint1: Float,
        arrowPoint3: Float,
        cornerRadius: Float
    ) {
        // Runs leftwards, so the larger base point comes first and the tip sits at the full
        // height.
        if (arrowPosition == ArrowPosition.BOTTOM) {
            lineTo(left + arrowPoint1, bottom)
            lineTo(left + arrowPoint2, size.height)
            lineTo(left + arrowPoint3, bottom)
            lineTo(left + cornerRadius, bottom)
        } else {
            lineTo(left + cornerRadius, bottom)
        }
    }
}
