/*
 * Turns drag and swipe gestures on RecyclerView rows into caller callbacks, and draws a delete
 * background and icon behind a swiped row. onMove passes reorders on, and onSwiped passes on the
 * swiped holder with its position. getSwipeDirs lets a predicate turn swiping off for single rows.
 * onSelectedChanged keeps the last action in currAction, so that a return to idle can be reported
 * as Dropped or Swiped. onChildDraw picks a painter by the sign of dX and then lets the base class
 * move the row.
 */
package com.lornerel.rest.feature.remote.riot.managePrograms

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_DRAG
import androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_IDLE
import androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_SWIPE
import androidx.recyclerview.widget.RecyclerView
import co.vallenor.android.utils.consume
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.riot.managePrograms.ItemAction.Dragging
import com.lornerel.rest.feature.remote.riot.managePrograms.ItemAction.Dropped
import com.lornerel.rest.feature.remote.riot.managePrograms.ItemAction.Idle
import com.lornerel.rest.feature.remote.riot.managePrograms.ItemAction.Swiped
import com.lornerel.rest.feature.remote.riot.managePrograms.ItemAction.Swiping
import kotlin.math.absoluteValue

/**
 * Every parameter defaults to off. With swipeDirs and dragDirs at 0, the base class allows no
 * gesture, and any null callback or drawable is skipped.
 */
class HBItemTouchHelperCallback<VH : RecyclerView.ViewHolder>(
    private val swipeDirs: Int = 0,
    private val dragDirs: Int = 0,
    private val deleteIconDrawable: Drawable? = null,
    private val deleteColorDrawable: Drawable? = null,
    private val onSwipe: ((Int, VH) -> Unit)? = null,
    private val onReorder: ((VH, VH) -> Unit)? = null,
    private val onItemAction: ((ItemAction) -> Unit)? = null,
    private val disableSwipe: ((VH) -> Boolean)? = null
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * This is the last reported action. It is read only when the state turns idle, to tell a
     * finished drag from a finished swipe.
     */
    private var currAction: ItemAction = Idle

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = if (dragDirs == 0) false else consume {
        @Suppress("UNCHECKED_CAST")
        onReorder?.invoke(viewHolder as VH, target as VH)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Example: a swipe reports Swiping. On release the state becomes idle and Swiped is
        // reported. Any later idle change then reports plain Idle, because currAction is already
        // Swiped.
        val itemAction: ItemAction = when (actionState) {
            ACTION_STATE_SWIPE -> Swiping
            ACTION_STATE_DRAG -> Dragging
            ACTION_STATE_IDLE -> when (currAction) {
                Dragging -> Dropped

                Swiping -> Swiped

                else -> Idle
            }

            else -> Idle
        }
        // Stored before notifying, so the next state change compares against this action.
        currAction = itemAction
        onItemAction?.invoke(itemAction)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // A negative dX means the row moves left and uncovers its right side. A dX of zero goes to
        // the left-side painter.
        when {
            dX < 0f -> onDrawSwipeRTL(c, recyclerView, viewHolder, dX)
            else -> onDrawSwipeLTR(c, recyclerView, viewHolder, dX)
        }
        // The base class applies the dX and dY translation to the row.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    // Fills the revealed area on the right and slides the delete icon in until it has room for its margins.
    private fun onDrawSwipeRTL(c: Canvas, recyclerView: RecyclerView, vh: RecyclerView.ViewHolder, dX: Float) {
        deleteColorDrawable ?: return
        deleteIconDrawable ?: return

        val itemView = vh.itemView

        deleteColorDrawable.setBounds(
            itemView.right + dX.toInt(),
            itemView.top,
            itemView.right,
            itemView.bottom
        )
        deleteColorDrawable.draw(c)

        val imgMargin = recyclerView.resources.getDimensionPixelSize(R.dimen.spacing_md)
        val iconMargin = deleteIconDrawable.intrinsicWidth + imgMargin * 2f
        // Example with an icon 24 wide and imgMargin 16, so iconMargin is 56. At dX -20, more is
        // 36, so the icon spans from right-4 to right+20 and is still sliding in. At dX -80, more
        // is 0, so it rests from right-40 to right-16.
        val more = when (dX.absoluteValue >= iconMargin) {
            true -> 0
            else -> iconMargin.toInt() - dX.absoluteValue.toInt()
        }
        val iconLeft = itemView.right - iconMargin.toInt() + more + imgMargin
        val iconRight = iconLeft + deleteIconDrawable.intrinsicWidth
        // Centres the icon vertically. Example: a row 100 high and an icon 24 high give iconTop =
        // top + 50 - 12 = top + 38.
        val iconTopMargin = (itemView.bottom - itemView.top) / 2
        val iconCenter = deleteIconDrawable.intrinsicHeight / 2
        val iconTop = itemView.top + (iconTopMargin - iconCenter)
        deleteIconDrawable
            .setBounds(iconLeft, iconTop, iconRight, iconTop + deleteIconDrawable.intrinsicHeight)
        deleteIconDrawable.draw(c)
    }

    // Fills the revealed area on the left and slides the delete icon in until it has room for its margins.
    private fun onDrawSwipeLTR(c: Canvas, recyclerView: RecyclerView, vh: RecyclerView.ViewHolder, dX: Float) {
        deleteColorDrawable ?: return
        deleteIconDrawable ?: return

        val itemView = vh.itemView
        // Fills from the parent's left edge to the row's moved left edge.
        deleteColorDrawable.setBounds(0, itemView.top, (itemView.left + dX).toInt(), itemView.bottom)
        deleteColorDrawable.draw(c)

        val imgMargin = recyclerView.resources.getDimensionPixelSize(R.dimen.spacing_md)
        val iconMargin = deleteIconDrawable.intrinsicWidth + imgMargin * 2f
        // With the same 56 iconMargin and dX 20, more is 36 and the icon spans from left-20 to
        // left+4. From dX 56 onward, it rests from left+16 to left+40.
        val more = when (dX >= iconMargin) {
            true -> 0
            else -> (iconMargin - dX).toInt()
        }
        val iconRight = itemView.left + iconMargin.toInt() - more - imgMargin
        val iconLeft = iconRight - deleteIconDrawable.intrinsicWidth
        val iconTopMargin = (itemView.bottom - itemView.top) / 2
        val iconCenter = deleteIconDrawable.intrinsicHeight / 2
        val iconTop = itemView.top + (iconTopMargin - iconCenter)
        deleteIconDrawable
            .setBounds(iconLeft, iconTop, iconRight, iconTop + deleteIconDrawable.intrinsicHeight)
        deleteIconDrawable.draw(c)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        @Suppress("UNCHECKED_CAST")
        onSwipe?.invoke(viewHolder.absoluteAdapterPosition, viewHolder as VH)
    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        @Suppress("UNCHECKED_CAST")
        val swipesDisabled = viewHolder
            .let {
                // A null predicate means swiping stays enabled.
                disableSwipe
                    ?.invoke(it as VH)
                    ?: false
            }
        // Returning 0 blocks swiping for this row only. Otherwise the base class returns the
        // swipeDirs given to the constructor.
        return when (swipesDisabled) {
            true -> 0
            else -> super.getSwipeDirs(recyclerView, viewHolder)
        }
    }
}
