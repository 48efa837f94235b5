/*
 * Receiver-style wrappers that forward to the same-named two-argument functions in ViewUtils,
 * inlined at each call site.
 */
package app.ui.adapters

import android.view.View

@Suppress("NOTHING_TO_INLINE")
internal inline fun View.setVisibleOrGone(visibleOrGone: Boolean) {
    setVisibleOrGone(this, visibleOrGone)
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun View.setVisibleOrInvisible(visibleOrInvisible: Boolean) {
    setVisibleOrInvisible(this, visibleOrInvisible)
}
