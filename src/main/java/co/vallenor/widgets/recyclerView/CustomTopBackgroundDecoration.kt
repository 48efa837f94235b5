package co.vallenor.widgets.recyclerView

import android.graphics.Canvas
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives the first item of a RecyclerView a tinted background.
 */
class CustomTopBackgroundDecoration(
    @DrawableRes val drawableId: Int,
    @ColorRes val colorId: Int
) : RecyclerView.ItemDecoration() {
    /**
     * Runs on every draw of the list.
     */
    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.onDraw(canvas, parent, state)
        parent.children.forEach {
            // Only attached children are checked, so nothing is drawn once item 0 scrolls off.
            // Items being removed report NO_POSITION and are skipped.
            if (parent.getChildAdapterPosition(it) == 0) {
                it.setBackgroundResource(drawableId)
                it.backgroundTintList = ContextCompat.getColorStateList(it.context, colorId)
            }
        }
    }
}
