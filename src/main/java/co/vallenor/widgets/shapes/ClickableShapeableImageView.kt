/*
 * An image view that ignores touches landing in the transparent area of its shape, so only taps on
 * the drawn shape reach the normal click handling. A private MaterialShapeDrawable copies the
 * view's shape appearance and is resized to the padded content area whenever the size or the shape
 * changes. onTouchEvent asks it whether the touch point is transparent before passing the event to
 * super.
 */
package co.vallenor.widgets.shapes

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.MaterialShapeDrawable

class ClickableShapeableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ShapeableImageView(context, attrs, defStyle) {
    /**
     * This private copy of the shape is used only for hit testing and bounds updates.
     */
    private var shapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)

    private fun updateDrawableBounds(w: Int, h: Int) {
        // The bounds leave out padding: a width of 100 with 10 px of padding on each side gives
        // left 10 and right 90.
        shapeDrawable.setBounds(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateDrawableBounds(w, h)
    }


    // touches outside the drawn shape are not handled
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Event coordinates are view-local, the same space as the drawable bounds. Returning false
        // means this view does not consume the touch.
        return if (!shapeDrawable.isPointInTransparentRegion(event.x.toInt(), event.y.toInt())) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }

    override fun setShapeAppearanceModel(shapeAppearanceModel: ShapeAppearanceModel) {
        super.setShapeAppearanceModel(shapeAppearanceModel)
        shapeDrawable.setShapeAppearanceModel(shapeAppearanceModel)
        // Before layout, width and height can be 0; onSizeChanged sets the correct bounds later.
        updateDrawableBounds(width, height)
    }
}
