/*
 * Lets code call the binding adapters directly on a view, so the same visibility rules apply.
 */
package co.vallenor.widgets.util

import android.view.View

fun View.visibleOrGone(visibleOrGone: Boolean) {
    bindVisibleOrGone(this, visibleOrGone)
}

fun View.visibleOrInvisible(visibleOrInvisible: Boolean) {
    bindVisibleOrInvisible(this, visibleOrInvisible)
}
