/*
 * Horizontal RecyclerView that lets a chosen item sit in the middle. The item decoration pads the
 * first and last items so that each can reach the centre of the screen. The snap helper settles
 * scrolling, and the scroll listener reports the holder whose centre lies exactly at the view's
 * midpoint once scrolling stops. setCenteredAdapter installs the layout manager and the listener
 * before it sets the adapter. Each applyItemSpacing call adds another decoration, so repeated
 * calls stack their offsets.
 */
package app.ui3

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DimenRes
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CenteredHorizontalRecyclerView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    fun applyItemSpacing(@DimenRes itemSizeRes: Int, @DimenRes spacingRes: Int) {
        addItemDecoration(
            object : ItemDecoration() {
                private val itemSize = context.resources.getDimensionPixelSize(itemSizeRes)
                private val spacing = context.resources.getDimensionPixelSize(spacingRes)
                // The full display width is used, not this view's width, so the centring assumes
                // the list spans the whole screen.
                private val screenWidth = context.resources.displayMetrics.widthPixels

                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
                    // A view that returns -1 here falls through to the else branch.
                    val position = parent.getChildAdapterPosition(view)
                    // Use half the screen width - half the item size to simulate empty space.
                    when (position) {
                        0 -> {
                            // For example, with a screen of 1080 and an item of 300, a left
                            // padding of 390 puts the first item's centre at 540.
                            outRect.left = (screenWidth - itemSize) / 2
                            outRect.right = spacing
                        }
                        // With a single item, position 0 matches first, so that item gets no end
                        // padding on its right.
                        state.itemCount - 1 -> {
                            outRect.left = spacing
                            outRect.right = (screenWidth - itemSize) / 2
                        }
                        else -> {
                            outRect.left = spacing
                            outRect.right = spacing
                        }
                    }
                }
            }
        )
    }

    fun attachSnapHelper() {
        EdgeSnapHelper().attachToRecyclerView(this)
    }

    fun <T : RecyclerView.ViewHolder> setCenteredAdapter(
        newAdapter: Adapter<T>,
        onScrolling: () -> Unit,
        onScrollToCenter: (T) -> Unit,
    ) {
        setLayoutManager(LinearLayoutManager(context, HORIZONTAL, false))
        addOnScrollListener(CenterScrollListener(onScrollToCenter, onScrolling))
        adapter = newAdapter
    }

    fun smoothScrollToStart(pos: Int) {
        val smoothScroller = CenteredSmoothScroller(context).apply {
            targetPosition = pos
        }
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    class CenterScrollListener<T : RecyclerView.ViewHolder>(
        private val onScrollToCenter: (T) -> Unit,
        private val onScrolling: () -> Unit,
    ) : OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                val centerX = recyclerView.width / 2
                val view =
                    recyclerView.children.firstOrNull {
                        (it.left + it.right) / 2 == centerX
                    }
                view?.let {
                    @Suppress("UNCHECKED_CAST")
                    recyclerView.getChildViewHolder(it) as T
                }?.let {
                    onScrollToCenter(it)
                }
            } else {
                // Runs on every non-idle state change, which covers both dragging and settling.
                onScrolling()
            }
        }
    }
}
