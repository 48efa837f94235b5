/*
 * These helpers show alert dialog fragments. One skips showing a fragment when one with the same
 * tag is already added. The other two build dialogs from string resources and run a callback when
 * the user presses the positive button. Both dialogs register under the same tag.
 */
package dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import app.ui2.AlertDialogFragment
import com.lornerel.rest.R
import app.logging.Logger

fun FragmentManager.showIfNotShown(tag: String, onShow: () -> Unit) {
    // A missing fragment gives null, which is not equal to true, so onShow runs.
    if (findFragmentByTag(tag)?.isAdded == true) {
        Logger.logDebug { "Fragment already added" }
    } else {
        onShow()
    }
}

fun showOverlappingStepsDialog(
    context: Context,
    fragmentManager: FragmentManager,
    onDismiss: () -> Unit
) {
    AlertDialogFragment
        .builder(
            "",
            context.getString(R.string.overlapping_steps_message)
        )
        .setPositiveText(R.string.ok)
        .show(fragmentManager, AlertDialogFragment.TAG)
        .setListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The callback runs only on the positive button; any other button is ignored here.
                onDismiss()
            }
        }
}

fun FragmentManager.showRoutineInProgressPrompt(block: () -> Unit) {
    AlertDialogFragment.builder(
        R.string.routine_in_progress_prompt_title,
        R.string.routine_in_progress_prompt_body
    )
        .setPositiveText(R.string.cta_continue)
        .setNegativeText(R.string.cancel)
        .show(this, AlertDialogFragment.TAG)
        .setListener { dialog, which ->
            when (which) {
                // The negative button dismisses without running block.
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    // block runs before the dialog is dismissed.
                    block()
                    dialog.dismiss()
                }
            }
        }
}
