/*
 * Keeps ancestors from taking a gesture away from this layout's children, while the layout itself
 * never intercepts touches.
 */
package co.vallenor.widgets.pickers

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class ScrollInterceptFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The disallow request lasts only for the current gesture, so it is sent again on
                // every touch-down.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return false
    }
}
