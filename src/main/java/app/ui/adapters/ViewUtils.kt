/*
 * Small helpers that set a view's activation through setVisibleAlpha, its selection state or its
 * visibility. The two visibility helpers differ only in whether hidden means GONE, which frees
 * layout space, or INVISIBLE, which keeps it.
 */
package app.ui.adapters

import android.view.View
import app.ui6.setVisibleAlpha

internal fun setActivated(view: View, on: Boolean) {
    view.setVisibleAlpha(on)
}

internal fun setSelected(view: View, selected: Boolean) {
    view.isSelected = selected
}

internal fun setVisibleOrGone(view: View, visibleOrGone: Boolean) {
    view.visibility = if (visibleOrGone) View.VISIBLE else View.GONE
}

internal fun setVisibleOrInvisible(view: View, visibleOrInvisible: Boolean) {
    view.visibility = if (visibleOrInvisible) View.VISIBLE else View.INVISIBLE
}
