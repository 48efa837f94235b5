/*
 * Builds a Material snackbar for a string resource and applies its colors, then optionally anchors
 * it, adds an action and shows it, returning it in every case.
 */
package com.lornerel.rest.base.extensions

import android.graphics.Color
import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Creates a snackbar to overlay in the given view hierarchy, optionally anchored to [anchorView]
 * and shown immediately when [show] is true.
 */
fun createSnackbar(
        view: View,
        msgId: Int,
        anchorView: View? = null,
        show: Boolean = true,
        actionColorId: Int = Color.WHITE,
        backgroundColorId: Int = 0xFFEE7674.toInt(),
        textColorId: Int = Color.WHITE,
        duration: Int = Snackbar.LENGTH_INDEFINITE,
        actionTextId: Int? = null,
        actionListener: View.OnClickListener? = null
): Snackbar {

    val snackbar = Snackbar.make(view, msgId, duration)
    // Despite the Id suffix, the color arguments are color ints passed straight to the setters,
    // not resource IDs.
    snackbar.setBackgroundTint(backgroundColorId)
    snackbar.setActionTextColor(actionColorId)
    snackbar.setTextColor(textColorId)

    if (anchorView != null) {
        snackbar.setAnchorView(anchorView)
    }

    // The action is added only when both the text and the listener are given; either one alone is
    // ignored.
    if (actionTextId != null && actionListener != null) {
        snackbar.setAction(actionTextId, actionListener)
    }

    // With show false the caller must call show(); the default indefinite duration keeps the
    // snackbar up until it is dismissed.
    if (show) {
        snackbar.show()
    }

    return snackbar
}
