package co.vallenor.widgets.pickers

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TimePicker

/** A TimePicker that keeps its gestures inside a scrolling parent, as [ScrollInterceptFrameLayout] does. */
class ScrollInterceptTimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TimePicker(context, attrs, defStyleAttr) {
    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
            // On press, stop ancestors from intercepting, so the wheels keep the gesture.
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return false
    }
}
