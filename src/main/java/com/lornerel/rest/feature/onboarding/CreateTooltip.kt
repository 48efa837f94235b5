/*
 * Builds an arrowed tooltip attached to an anchor view. It has no overlay, a shared style, and a
 * maximum width taken from dimensions, and any touch closes it and is consumed.
 */
package com.lornerel.rest.feature.onboarding

import android.view.View

import androidx.annotation.StringRes

import com.lornerel.rest.R

import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip

fun createTooltip(
    anchor: View,
    @StringRes tooltipTextResId: Int,
    gravity: Tooltip.Gravity = Tooltip.Gravity.BOTTOM,
    xOffset: Int = 0,
    yOffset: Int = 0
): Tooltip {

    val context = anchor.context

    return Tooltip.Builder(context)
        .arrow(true)
        .overlay(false)
        .text(tooltipTextResId)
        .anchor(anchor, xOffset, yOffset, false)
        .styleId(R.style.RestoreOnBoardingToolTipStyle)
        .closePolicy(ClosePolicy.TOUCH_ANYWHERE_CONSUME)
        .maxWidth(anchor.context.resources.getDimensionPixelSize(R.dimen.tooltip_max_width))
        .customView(
            when (gravity) {
                // The layout's arrow points opposite to the gravity, toward the anchor: TOP uses a
                // down-pointing layout, and BOTTOM or any unlisted gravity uses the up-pointing
                // one.
                Tooltip.Gravity.TOP -> R.layout.tooltip_point_down_view
                Tooltip.Gravity.LEFT -> R.layout.tooltip_point_right_view
                Tooltip.Gravity.RIGHT -> R.layout.tooltip_point_left_view
                else -> R.layout.tooltip_point_up_view
            }, R.id.tooltipTextView
        )
        .create()
}
