/*
 * Adds spaceSize of horizontal inset only at the two outer ends of a horizontal list. Which side
 * gets it is swapped for right-to-left layouts.
 */
package com.lornerel.rest.feature.contentLibrary.widget

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

class HorizontalSideMarginItemDecoration(private val spaceSize: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        with(outRect) {
            val adapterPosition = parent.getChildLayoutPosition(view)
            val onFirstItem = adapterPosition == 0
            // The end is found by comparing the child's layout position with the item count of the
            // current state.
            val onLastItem = adapterPosition == state.itemCount - 1
            val onFirstOrLast = onFirstItem || onLastItem
            if (onFirstOrLast) {
                val onLeftToRight = view.layoutDirection == ViewCompat.LAYOUT_DIRECTION_LTR
                // In LTR, the first item gets a left inset and the last a right inset; RTL
                // reverses this. A one-item list gets both.
                if ((onLeftToRight && onFirstItem) || (!onLeftToRight && onLastItem)) {
                    left = spaceSize
                }
                if ((!onLeftToRight && onFirstItem) || (onLeftToRight && onLastItem)) {
                    right = spaceSize
                }
            }
        }
    }
}
