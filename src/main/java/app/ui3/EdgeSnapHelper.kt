/*
 * Snaps like LinearSnapHelper, but returns no snap view while either end of the list is fully
 * visible, so the edge items stay where they were released. Layout managers that are not linear
 * keep the default behaviour.
 */
package app.ui3

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class EdgeSnapHelper : LinearSnapHelper() {
    /**
     * On an empty list both finders return -1 and itemCount - 1 is also -1, so this returns false
     * and snapping stays off.
     */
    private fun isNotLastItemVisible(layoutManager: LinearLayoutManager): Boolean = with(layoutManager) { findFirstCompletelyVisibleItemPosition() != 0 && findLastCompletelyVisibleItemPosition() != (itemCount - 1) }
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? = when {
        layoutManager !is LinearLayoutManager -> {
            super.findSnapView(layoutManager)
        }
        isNotLastItemVisible(layoutManager) -> {
            super.findSnapView(layoutManager)
        }
        else -> null
    }

}
