/*
 * Draws a moment tooltip in a list slot by handing its TooltipState straight to
 * showMomentInlineNotification.
 */
package com.lornerel.rest.feature.remote.superIot.view.momentscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lornerel.rest.composables.tooltip.TooltipState

/**
 * Renders a moment tooltip as a list item.
 */
internal class TooltipItem(
    private val tooltip: TooltipState
) {
    /**
     * The item scope argument goes unused.
     */
    @Composable
    fun render(item: LazyItemScope) {
        showMomentInlineNotification(tooltip)
    }
}
