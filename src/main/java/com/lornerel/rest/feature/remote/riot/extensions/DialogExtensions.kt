/*
 * Extension functions on FragmentManager that ask the user to confirm before an action runs. Each
 * one builds an RHBAlertDialogFragment with its own title and body, a continue button and a cancel
 * button, shows it under the fragment's TAG, and attaches a listener. Cancel only closes the
 * dialog. Continue runs the caller's block and then closes it.
 */
package com.lornerel.rest.feature.remote.riot.extensions

import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import com.lornerel.rest.R
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment

fun FragmentManager.showFavoriteRunningPrompt(block: () -> Unit) =
    RHBAlertDialogFragment
        .build(
            R.string.favorite_in_progress_prompt_title,
            R.string.favorite_in_progress_prompt_body
        )
        .positiveBtnTextResId(R.string.cta_continue)
        .negativeBtnTextResId(R.string.cancel)
        .show(this, RHBAlertDialogFragment.TAG)
        .setListener { di, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    di.dismiss()
                }

                DialogInterface.BUTTON_POSITIVE -> {
                    // The block runs before dismiss, so if it throws, the dialog is left open.
                    block()
                    di.dismiss()
                }
            }
        }

/**
 * This works the same way as showFavoriteRunningPrompt. Only the title and body strings differ.
 */
fun FragmentManager.showProgramRunningPrompt(block: () -> Unit) =
    RHBAlertDialogFragment
        .build(
            R.string.routine_in_progress_prompt_title,
            R.string.routine_in_progress_prompt_body
        )
        .positiveBtnTextResId(R.string.cta_continue)
        .negativeBtnTextResId(R.string.cancel)
        .show(this, RHBAlertDialogFragment.TAG)
        .setListener { di, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    di.dismiss()
                }

                DialogInterface.BUTTON_POSITIVE -> {
                    block()
                    di.dismiss()
                }
            }
        }
