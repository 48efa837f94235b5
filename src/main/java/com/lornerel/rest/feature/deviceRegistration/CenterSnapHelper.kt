/*
 * Snaps the nearest item to the center like LinearSnapHelper, but stops snapping at either end of
 * a linear list. Returning null from findSnapView means there is no snap target, so the list rests
 * where the scroll ended.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

internal class CenterSnapHelper : LinearSnapHelper() {
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // Other layout managers keep the default snapping.
        val linearLayoutManager = layoutManager as? LinearLayoutManager
            ?: return super.findSnapView(layoutManager)

        return if (shouldSnapView(linearLayoutManager)) super.findSnapView(layoutManager) else null
    }

    // No snapping while the first or last item is fully visible
    private fun shouldSnapView(lm: LinearLayoutManager): Boolean {
        // With 5 items, when item 4 is fully visible, 4 == 5 - 1, so there is no snap. In an empty
        // list both calls return NO_POSITION (-1), and -1 equals 0 - 1, so it never snaps.
        return lm.findFirstCompletelyVisibleItemPosition() != 0
                && lm.findLastCompletelyVisibleItemPosition() != lm.itemCount - 1
    }
}
