package app.ui3

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.Align
import android.graphics.Paint.Style
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lornerel.rest.R

/**
 * Text view that draws its text along a half-oval arc; the measured height grows by
 * [arcDepthMultiplier] times the text height to make room for the curve.
 */
class CurvedTextView
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    private val path = Path()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var arcDepthMultiplier: Float = 2f
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    init {
        textPaint.apply {
            style = Style.FILL_AND_STROKE
            color = Color.WHITE
            // The paint copies the text size once here, and its colour is always white, whatever
            // the view's text colour.
            textSize = this@CurvedTextView.textSize
            textAlign = Align.CENTER
        }
        val a = context.obtainStyledAttributes(attrs, R.styleable.CurvedTextView, 0, 0)
        // Index 0 is the first attribute of the CurvedTextView styleable. It falls back to 2 when
        // unset.
        arcDepthMultiplier = a.getFloat(0, 2f)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // Create a path which follows half an oval, matching the dimensions of the view.
        path.reset()
        // Lower half of an oval centred on the top edge: it starts at the top-left corner, dips to
        // the bottom edge at mid-width and ends top-right.
        path.addArc(0f, -measuredHeight.toFloat(), measuredWidth.toFloat(), +measuredHeight.toFloat(), 180f, -180f)
        // Draw the text along the path; the paint's center alignment keeps it horizontally centered.
        canvas.drawTextOnPath(text.toString(), path, 0f, -(measuredHeight / 2f), textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Extra height is the measured height times the multiplier, e.g. 40 px text with 2f
        // measures 40 + 80 = 120 px.
        setMeasuredDimension(measuredWidth, measuredHeight + ((measuredHeight * arcDepthMultiplier).toInt()))
    }
}
