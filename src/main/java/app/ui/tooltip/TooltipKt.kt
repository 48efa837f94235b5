/*
 * Builds, without showing, an arrowed tooltip with no overlay, anchored to a view at the given
 * offsets and styled and width-capped from resources.
 */
package app.ui.tooltip

import android.view.View
import com.lornerel.rest.R
import it.sephiroth.android.library.xtooltip.Tooltip

fun createTooltip(
    anchor: View,
    tooltipTextResId: Int,
    gravity: Tooltip.Gravity = Tooltip.Gravity.BOTTOM,
    xOffset: Int = 0, yOffset: Int = 0
): Tooltip {
    val context = anchor.context
    val tooltipBuilder = Tooltip.Builder(context)
        .arrow(true)
        .overlay(false)
        .text(tooltipTextResId)
        .anchor(anchor, xOffset, yOffset, false)
        .styleId(R.style.RestoreOnBoardingToolTipStyle)
        .floatingAnimation(Tooltip.Animation.DEFAULT)
        .maxWidth(anchor.context.resources.getDimensionPixelSize(R.dimen.tooltip_max_width))

    // Gravity only chooses the layout here, with the arrow facing the anchor: TOP puts the tooltip
    // above so it points down, and BOTTOM or any other value points up.
    val layout = when (gravity) {
        Tooltip.Gravity.TOP -> R.layout.tooltip_point_down_view
        Tooltip.Gravity.RIGHT -> R.layout.tooltip_point_left_view
        Tooltip.Gravity.LEFT -> R.layout.tooltip_point_right_view
        else -> R.layout.tooltip_point_up_view
    }
    return tooltipBuilder.customView(layout, R.id.tooltipTextView).create()
}
