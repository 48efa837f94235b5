/*
 * A RecyclerView decoration that gives every item the same fixed left, top, right and bottom
 * offsets, in pixels.
 */
package spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
) : RecyclerView.ItemDecoration() {
    /**
     * Uses one value for all four sides; for example, 8 gives an 8-pixel offset on each edge.
     */
    constructor(space: Int) : this(space, space, space, space)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        outRect.set(left, top, right, bottom)
    }
}
