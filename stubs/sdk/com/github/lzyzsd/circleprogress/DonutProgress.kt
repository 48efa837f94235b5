// Stand-in for circleprogress 1.2's DonutProgress (only 1.1.0 is served, whose progress is an int and which takes no
// text): a ring that fills with the progress, with the text in its middle; only the members the app calls.
package com.github.lzyzsd.circleprogress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class DonutProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var max: Int = 100

    var progress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, max.toFloat())
            invalidate()
        }

    var text: String? = null
        set(value) {
            field = value
            invalidate()
        }

    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.rgb(204, 204, 204) }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.rgb(66, 133, 244) }
    private val label = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textAlign = Paint.Align.CENTER }
    private val ring = RectF()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val side = minOf(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec).takeIf { it > 0 } ?: Int.MAX_VALUE)
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), side)
    }

    override fun onDraw(canvas: Canvas) {
        val side = minOf(width, height).toFloat()
        val stroke = side / 12f
        track.strokeWidth = stroke
        fill.strokeWidth = stroke
        ring.set((width - side) / 2 + stroke, (height - side) / 2 + stroke, (width + side) / 2 - stroke, (height + side) / 2 - stroke)
        canvas.drawArc(ring, 0f, 360f, false, track)
        canvas.drawArc(ring, -90f, 360f * progress / max, false, fill)
        // With no text set nothing is drawn in the middle, whereas the library's view then shows
        // the progress followed by a percent sign.
        text?.let {
            label.textSize = side / 4f
            canvas.drawText(it, width / 2f, height / 2f - (label.ascent() + label.descent()) / 2, label)
        }
    }
}
