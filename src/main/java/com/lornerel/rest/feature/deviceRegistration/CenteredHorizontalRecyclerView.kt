package com.lornerel.rest.feature.deviceRegistration

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DimenRes
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui3.CenteredSmoothScroller

/**
 * Horizontal list that reports which item sits exactly at its horizontal center once scrolling
 * stops, and can smooth-scroll or snap items to that center.
 */
internal class CenteredHorizontalRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    fun <T : RecyclerView.ViewHolder> initialize(
        newAdapter: RecyclerView.Adapter<T>,
        onScrolling: () -> Unit,
        onScrollToCenter: (item: T) -> Unit
    ) {
        // The layout manager is set before the adapter at the end, so the first layout is already
        // horizontal.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)

        addOnScrollListener(
            object : OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == SCROLL_STATE_IDLE) {
                        val recyclerViewCenterX = recyclerView.width / 2

                        recyclerView.children
                            .find { child ->
                                val childCenterX = (child.left + child.right) / 2
                                // The centers must match to the exact pixel after integer
                                // division. If no child lines up, onScrollToCenter is not called
                                // for that stop.
                                recyclerViewCenterX == childCenterX
                            }?.let { child ->
                                @Suppress("UNCHECKED_CAST")
                                val childViewHolder =
                                    recyclerView.getChildViewHolder(child) as T

                                onScrollToCenter(childViewHolder)
                            }
                    } else {
                        // This fires on every non-idle state (dragging and settling), so a single
                        // fling can call it more than once.
                        onScrolling()
                    }
                }
            }
        )

        this.adapter = newAdapter
    }

    fun scrollItemToCenter(pos: Int) {
        val scroller = CenteredSmoothScroller(context)

        scroller.targetPosition = pos

        // This does nothing until initialize() has set a layout manager.
        layoutManager?.startSmoothScroll(scroller)
    }

    fun addSnapToCenter() {
        CenterSnapHelper().attachToRecyclerView(this)
    }

    fun addCenteredDecorator(@DimenRes itemSizeRes: Int, @DimenRes spacingRes: Int) {
        addItemDecoration(object : RecyclerView.ItemDecoration() {

            val itemSize = context.resources.getDimensionPixelSize(itemSizeRes)
            val spacing = context.resources.getDimensionPixelSize(spacingRes)
            // Centering uses the screen width, not this view's width. Example: screen 1080, item
            // 300 gives (1080 - 300) / 2 = 390 px of padding on the outer edge.
            val screenWidth = context.resources.displayMetrics.widthPixels

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // With a single item, only the position-0 branch applies, so its right offset is
                // just the spacing.
                val position = parent.getChildAdapterPosition(view)

                when (position) {
                    0 -> {
                        // If the attached item is at the full left of the list, then we adjust the
                        // left offset so that the item is centered. For all other items, adjusting
                        // the right offset is all we need to do, as the layout will automatically
                        // adjust for the left side being too empty.
                        outRect.left = (screenWidth - itemSize) / 2
                        outRect.right = spacing
                    }

                    (state.itemCount - 1) -> {
                        // If the attached item is at the full right of the list, then we need to
                        // adjust the right offset so that the last item is also properly centered.
                        // Similarly, for other items, the layout will automatically shift to
                        // accommodate for the right side being too empty.
                        outRect.left = spacing
                        outRect.right = (screenWidth - itemSize) / 2
                    }

                    else -> {
                        // For all other items, we just adjust the spacing.
                        outRect.left = spacing
                        outRect.right = spacing
                    }
                }
            }
        })
    }
}
