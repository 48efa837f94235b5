package app.ui.tooltip

import android.view.View
import com.lornerel.rest.R
import tooltips.TooltipAnimation
import tooltips.TooltipPopup

/**
 * The arrow layout is the reverse of the gravity: TOP uses the down-pointing layout and LEFT the
 * right-pointing one, while BOTTOM and any other value use the up-pointing one.
 */
fun createTooltip(
    anchor: View,
    tooltipTextResId: Int,
    gravity: TooltipPopup.Gravity = TooltipPopup.Gravity.BOTTOM,
    xOffset: Int = 0, yOffset: Int = 0
): TooltipPopup {
    val context = anchor.context
    val tooltipBuilder = TooltipPopup.Builder(context)
        .arrow(true)
        .overlay(false)
        .text(tooltipTextResId)
        .anchor(anchor, xOffset, yOffset, false)
        .styleId(R.style.RestoreOnBoardingToolTipStyle)
        .floatingAnimation(TooltipAnimation.DEFAULT)
        .maxWidth(anchor.context.resources.getDimensionPixelSize(R.dimen.tooltip_max_width))

    val layout = when (gravity) {
        TooltipPopup.Gravity.TOP -> R.layout.tooltip_point_down_view
        TooltipPopup.Gravity.RIGHT -> R.layout.tooltip_point_left_view
        TooltipPopup.Gravity.LEFT -> R.layout.tooltip_point_right_view
        else -> R.layout.tooltip_point_up_view
    }
    // Each layout above must contain a view with id tooltipTextView, the view named here for the
    // text.
    return tooltipBuilder.customView(layout, R.id.tooltipTextView).create()
}
