/*
 * On each draw pass, gives the child at adapter position 0 a tinted drawable background and
 * restores the saved background of any child that has left that position. Originals are kept in a
 * weak map keyed by view.
 */
package co.vallenor.widgets.recyclerView

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import java.util.WeakHashMap

/**
 * Gives the first item of a RecyclerView a tinted background.
 */
class CustomTopBackgroundDecoration(
    @DrawableRes val drawableId: Int,
    @ColorRes val colorId: Int
) : RecyclerView.ItemDecoration() {
    private val originals = WeakHashMap<View, Pair<Drawable?, ColorStateList?>>()

    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.onDraw(canvas, parent, state)
        parent.children.forEach {
            if (parent.getChildAdapterPosition(it) == 0) {
                // Saves only the first time, so later frames don't overwrite the original with the
                // decorated background.
                if (!originals.containsKey(it)) originals[it] = it.background to it.backgroundTintList
                it.setBackgroundResource(drawableId)
                it.backgroundTintList = ContextCompat.getColorStateList(it.context, colorId)
            } else {
                val view = it
                // remove returns null for views that were never decorated, so those are left
                // untouched, while a recycled view that was once at position 0 gets its old
                // background and tint back.
                originals.remove(view)?.let { (bg, tint) ->
                    view.background = bg
                    view.backgroundTintList = tint
                }
            }
        }
    }
}
