package app.extensions

import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * Creates a [Snackbar] with the message [msgId].
 * @param[view] is a [View] used to find a parent to display and is used by Snackbar to locate the correct parent for the Snackbar.
 * @param[msgId] the ID of the string resource to show.
 * @param[anchorView] to be used to compute a proper [Snackbar] position.
 * @param[show] sets if the [Snackbar] should get shown.
 * @param[actionColorId] the [android.graphics.Color] for the action.
 * @param[backgroundColorId] the [android.graphics.Color] for the [Snackbar]'s background.
 * @param[textColorId] the [android.graphics.Color] for the [Snackbar]'s text.
 * @param[duration] uses [Snackbar.LENGTH_INDEFINITE] by default.
 * @param[actionTextId] the text id to pass to [Snackbar.setAction].
 * @param[actionListener] the action listener that corresponds to the [actionTextId].
 * */
fun showSnackbar(
    view: View,
    @StringRes msgId: Int,
    anchorView: View? = null,
    show: Boolean = true,
    @ColorInt actionColorId: Int = -1,
    @ColorInt backgroundColorId: Int = -1149324,
    @ColorInt textColorId: Int = -1,
    duration: Int = Snackbar.LENGTH_INDEFINITE,
    actionTextId: Int? = null,
    actionListener: View.OnClickListener? = null,
): Snackbar {
    // The duration defaults to indefinite, so unless a caller overrides it the snackbar stays
    // until it is dismissed.
    val snackbar = Snackbar.make(view, msgId, duration).also { sb ->
        sb.setBackgroundTint(backgroundColorId)
        sb.setActionTextColor(actionColorId)
        sb.setTextColor(textColorId)
        if (anchorView != null) {
            sb.setAnchorView(anchorView)
        }
        // The action is added only when both text and listener are given. Either one alone is
        // ignored.
        if (actionTextId != null && actionListener != null) {
            sb.setAction(actionTextId, actionListener)
        }
        // With show false this step is skipped, but the configured snackbar is still returned.
        if (show) {
            sb.show()
        }
    }
    return snackbar
}
