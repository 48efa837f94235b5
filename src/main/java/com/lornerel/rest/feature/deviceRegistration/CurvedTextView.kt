/*
 * Draws the view's text along the lower half of an ellipse instead of the usual text layout, and
 * measures itself taller so the curve fits. The arc depth comes from the arcDepthMultiplier XML
 * attribute or its setter. It scales the extra height added in onMeasure, and the arc is then
 * fitted to that enlarged height in onDraw.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lornerel.rest.R

private const val DEFAULT_ARC_MULTIPLIER = 2f

private const val START_ANGLE = 180f

private const val SWEEP_ANGLE = 180f

/**
 * Vertical text offset used to position text at bottom of curve
 */
private const val VERTICAL_TEXT_OFFSET = 2f

class CurvedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val path = Path()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var arcDepthMultiplier: Float = 2f
        set(value) {
            // The setter only invalidates, so the new multiplier changes the measured height on
            // the next layout pass, not right away.
            if (value != field) {
                field = value
                invalidate()
            }
        }

    init {
        textPaint.apply {
            style = Paint.Style.FILL_AND_STROKE
            color = Color.WHITE
            // The text size is copied once here, so later text size changes on the view do not
            // reach this paint.
            textSize = this@CurvedTextView.textSize
            textAlign = Paint.Align.CENTER
        }

        context.obtainStyledAttributes(attrs, R.styleable.CurvedTextView, 0, 0).apply {
            arcDepthMultiplier = getFloat(
                R.styleable.CurvedTextView_arcDepthMultiplier,
                DEFAULT_ARC_MULTIPLIER
            )
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // For example, a measured height of 40 px with multiplier 2 becomes 40 + 80 = 120 px.
        val calculatedHeight = measuredHeight + (measuredHeight * arcDepthMultiplier).toInt()
        setMeasuredDimension(measuredWidth, calculatedHeight)
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        // The oval spans from minus the height to plus the height. Starting at 180 degrees with a
        // negative sweep traces its lower half from left to right, bottoming out at the view's
        // bottom edge.
        path.addArc(
            0f,
            -measuredHeight.toFloat(),
            measuredWidth.toFloat(),
            measuredHeight.toFloat(),
            START_ANGLE,
            -SWEEP_ANGLE
        )

        // super.onDraw is not called, so only this curved copy of the text appears. The negative
        // vOffset lifts the glyphs above the arc by half the height, for example 60 px at a 120 px
        // height.
        canvas.drawTextOnPath(
            text.toString(),
            path,
            0f,
            -(measuredHeight / VERTICAL_TEXT_OFFSET),
            textPaint
        )
    }
}
