/*
 * Adds horizontal spacing only before the first item and after the last item of a RecyclerView,
 * mirrored for right-to-left layouts.
 */
package app.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(private val spaceSize: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val isFirstPosition = position == 0
        val isLastPosition = position == state.itemCount - 1

        if (isFirstPosition || isLastPosition) {
            val layoutDirection = view.layoutDirection
            // In LTR the first item gets left space; in RTL the last item does, since it sits at
            // the left edge.
            if (layoutDirection == View.LAYOUT_DIRECTION_LTR && isFirstPosition || layoutDirection != View.LAYOUT_DIRECTION_LTR && isLastPosition) {
                outRect.left = spaceSize
            }
            if (layoutDirection != View.LAYOUT_DIRECTION_LTR && isFirstPosition || layoutDirection == View.LAYOUT_DIRECTION_LTR && isLastPosition) {
                outRect.right = spaceSize
            }
        }
    }
}
