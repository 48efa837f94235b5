/*
 * Data-binding adapters that set view visibility, selection, alpha state or text from bound
 * values; ViewExtensions reuses the two visibility adapters for calls from code.
 */
package co.vallenor.widgets.util

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.databinding.BindingAdapter
import co.vallenor.android.utils.extensions.setAlphaOn

@BindingAdapter("visibleOrGone")
fun bindVisibleOrGone(view: View, visibleOrGone: Boolean) {
    view.visibility = if (visibleOrGone) View.VISIBLE else View.GONE
}

/**
 * INVISIBLE hides the view but keeps its layout space, unlike GONE.
 */
@BindingAdapter("visibleOrInvisible")
fun bindVisibleOrInvisible(view: View, visibleOrInvisible: Boolean) {
    view.visibility = if (visibleOrInvisible) View.VISIBLE else View.INVISIBLE
}

@BindingAdapter("textResource")
fun setTextResource(view: TextView, @StringRes textResource: Int?) {
    // Null, zero or negative ids skip the lookup and set the text to null, so the view shows
    // nothing.
    view.text = textResource?.takeIf { it > 0 }?.let { view.context.getString(it) }
}

@BindingAdapter("isSelected")
fun bindIsSelected(view: View, selected: Boolean) {
    view.isSelected = selected
}

@BindingAdapter("alphaOn")
fun bindAlphaOn(view: View, on: Boolean) {
    view.setAlphaOn(on)
}
