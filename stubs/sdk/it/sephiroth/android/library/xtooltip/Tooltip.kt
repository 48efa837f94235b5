// Stand-in for target-tooltip-library (not served here): only the members the app calls.
package it.sephiroth.android.library.xtooltip

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper

/** A text shown in a [PopupWindow] beside its anchor; it closes as its [ClosePolicy] says. */
class Tooltip private constructor(private val builder: Builder) {

    enum class Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    /** The floating movement of a shown tooltip (not drawn by this stand-in). */
    class Animation private constructor() {
        companion object {
            val DEFAULT = Animation()
        }
    }

    private var popup: PopupWindow? = null
    private var onPrepare: ((Tooltip) -> Unit)? = null
    private var onShown: ((Tooltip) -> Unit)? = null
    private var onHidden: ((Tooltip) -> Unit)? = null

    /** The tooltip's view, present from the moment it is prepared for showing until it is hidden. */
    var contentView: View? = null
        private set

    val isShowing: Boolean get() = popup?.isShowing == true

    fun doOnPrepare(func: ((Tooltip) -> Unit)?): Tooltip = apply { onPrepare = func }

    fun doOnShown(func: ((Tooltip) -> Unit)?): Tooltip = apply { onShown = func }

    fun doOnHidden(func: ((Tooltip) -> Unit)?): Tooltip = apply { onHidden = func }

    fun show(parent: View, gravity: Gravity, fitToScreen: Boolean = false) {
        if (isShowing || parent.windowToken == null) return
        val context = builder.styleId?.let { ContextThemeWrapper(builder.context, it) } ?: builder.context
        val view = builder.layoutId?.let { LayoutInflater.from(context).inflate(it, null, false) } ?: TextView(context)
        val textView = builder.textId?.let { view.findViewById<TextView>(it) } ?: view as? TextView
        textView?.text = builder.text
        builder.maxWidth?.let { textView?.maxWidth = it }
        contentView = view
        onPrepare?.invoke(this)

        val window = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val policy = builder.closePolicy
        window.isFocusable = policy.consume && policy.outside
        window.isOutsideTouchable = policy.outside
        window.setTouchInterceptor { _, event ->
            val outside = event.action == MotionEvent.ACTION_OUTSIDE
            if (event.action == MotionEvent.ACTION_DOWN && policy.inside || outside && policy.outside) {
                hide()
                policy.consume
            } else {
                false
            }
        }
        window.setOnDismissListener {
            popup = null
            contentView = null
            onHidden?.invoke(this)
        }
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val position = position(anchorRect(parent), gravity, view.measuredWidth, view.measuredHeight)
        if (fitToScreen) {
            val screen = Rect()
            parent.getWindowVisibleDisplayFrame(screen)
            position.x = position.x.coerceIn(screen.left, maxOf(screen.left, screen.right - view.measuredWidth))
            position.y = position.y.coerceIn(screen.top, maxOf(screen.top, screen.bottom - view.measuredHeight))
        }
        popup = window
        window.showAtLocation(parent, android.view.Gravity.NO_GRAVITY, position.x, position.y)
        onShown?.invoke(this)
    }

    /**
     * The library's hide fades the tooltip out before removing it; this stub dismisses it at once,
     * just as dismiss does.
     */
    fun hide() = dismiss()

    fun dismiss() {
        popup?.dismiss()
    }

    /** The anchor's bounds on screen: the anchor view moved by its offsets, else the anchor point. */
    private fun anchorRect(parent: View): Rect {
        val anchor = builder.anchorView
        if (anchor != null) {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            val left = location[0] + builder.anchorX
            val top = location[1] + builder.anchorY
            return Rect(left, top, left + anchor.width, top + anchor.height)
        }
        val location = IntArray(2)
        parent.getLocationOnScreen(location)
        val point = Point(location[0] + builder.anchorX, location[1] + builder.anchorY)
        return Rect(point.x, point.y, point.x, point.y)
    }

    private fun position(anchor: Rect, gravity: Gravity, width: Int, height: Int): Point = when (gravity) {
        Gravity.LEFT -> Point(anchor.left - width, anchor.centerY() - height / 2)
        Gravity.RIGHT -> Point(anchor.right, anchor.centerY() - height / 2)
        Gravity.TOP -> Point(anchor.centerX() - width / 2, anchor.top - height)
        Gravity.BOTTOM -> Point(anchor.centerX() - width / 2, anchor.bottom)
        Gravity.CENTER -> Point(anchor.centerX() - width / 2, anchor.centerY() - height / 2)
    }

    class Builder(internal val context: Context) {
        internal var text: CharSequence? = null
        internal var anchorView: View? = null
        internal var anchorX = 0
        internal var anchorY = 0
        internal var styleId: Int? = null
        internal var layoutId: Int? = null
        internal var textId: Int? = null
        internal var maxWidth: Int? = null
        internal var closePolicy = ClosePolicy.TOUCH_ANYWHERE_CONSUME

        fun text(text: CharSequence) = apply { this.text = text }

        fun text(@StringRes text: Int) = apply { this.text = context.getString(text) }

        /** Anchors to [view], moved by the offsets; this stand-in does not follow the view when it moves. */
        fun anchor(view: View, xoff: Int = 0, yoff: Int = 0, follow: Boolean = false) = apply {
            anchorView = view
            anchorX = xoff
            anchorY = yoff
        }

        /** Anchors to a point, in the coordinates of the view the tooltip is shown in. */
        fun anchor(x: Int, y: Int) = apply {
            anchorView = null
            anchorX = x
            anchorY = y
        }

        /** The arrow, overlay and floating animation are not drawn by this stand-in. */
        fun arrow(value: Boolean) = this

        fun overlay(value: Boolean) = this

        fun styleId(@StyleRes styleId: Int?) = apply { this.styleId = styleId }

        fun customView(@LayoutRes layoutId: Int, textId: Int) = apply {
            this.layoutId = layoutId
            this.textId = textId
        }

        fun maxWidth(w: Int) = apply { maxWidth = w }

        fun floatingAnimation(animation: Animation?) = this

        fun closePolicy(policy: ClosePolicy) = apply { closePolicy = policy }

        fun create(): Tooltip = Tooltip(this)
    }
}
