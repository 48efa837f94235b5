/*
 * Draws a corner as a half-circle arc sized from the corner bounds and scaled by interpolation.
 */
package co.vallenor.widgets.shapes

import android.graphics.RectF
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.ShapePath

private const val HALF_CIRCLE_START_ANGLE = 180f

class HalfCircleCornerTreatment : CornerTreatment() {
    override fun getCornerPath(
        shapePath: ShapePath,
        angle: Float,
        interpolation: Float,
        bounds: RectF,
        size: CornerSize
    ) {
        // Example: corner bounds 40 high at interpolation 1 give a diameter of 80, and at
        // interpolation 0 the arc shrinks to a point.
        val diameter = bounds.height() * 2 * interpolation
        shapePath.reset(0f, diameter, HALF_CIRCLE_START_ANGLE, HALF_CIRCLE_START_ANGLE - angle)
        shapePath.addArc(0f, 0f, (bounds.width() - 0f) * interpolation, diameter, HALF_CIRCLE_START_ANGLE, angle)
    }
}
