/*
 * Shows the same non-cancelable yes/no survey prompt dialog in two ways. One hands each button
 * press to callbacks supplied by the caller. The other logs the answer through the analytics
 * manager and, on yes, opens the survey screen for the given product. Both build the dialog, show
 * it under the shared dialog tag, and then attach the click listener to the dialog that is now
 * showing.
 */
package com.lornerel.rest.feature.nps.extensions

import android.content.Context
import android.content.DialogInterface

import androidx.fragment.app.FragmentManager

import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.feature.nps.NPSActivity
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment

/**
 * The receiver is the FragmentManager that hosts the dialog, and each callback runs before the
 * dialog is dismissed.
 */
fun FragmentManager.showNPSSurveyPrompt(
    blockPositiveButton: () -> Unit,
    blockNegativeButton: () -> Unit
) {
    RHBAlertDialogFragment.build(
        R.string.nps_survey_riot_prompt_title,
        R.string.nps_survey_riot_prompt_body
    )
        .cancelable(false)
        .positiveBtnTextResId(R.string.yes)
        .negativeBtnTextResId(R.string.nps_survey_prompt_no)
        .show(this, RHBAlertDialogFragment.TAG)
        .setListener(DialogInterface.OnClickListener { dialogInterface, which ->
            when (which) {
                // The dialog cannot be cancelled, so these two branches are the only paths that
                // close it; any other button value is ignored.
                DialogInterface.BUTTON_POSITIVE -> {
                    blockPositiveButton.invoke()
                    dialogInterface.dismiss()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    blockNegativeButton.invoke()
                    dialogInterface.dismiss()
                }
            }
        })
}

/**
 * The Context receiver launches the survey activity, while the separate FragmentManager hosts the
 * dialog.
 */
fun Context.showNPSPrompt(
    fragmentManager: FragmentManager,
    analyticsManager: RHBAnalyticsManager,
    product: HBProduct
) {
    RHBAlertDialogFragment.build(
        R.string.nps_survey_riot_prompt_title,
        R.string.nps_survey_riot_prompt_body
    )
        .cancelable(false)
        .positiveBtnTextResId(R.string.yes)
        .negativeBtnTextResId(R.string.nps_survey_prompt_no)
        .show(fragmentManager, RHBAlertDialogFragment.TAG)
        .setListener(DialogInterface.OnClickListener { dialogInterface, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    analyticsManager.logNPSCollection(true)
                    // The survey activity is started from this Context before the dialog is
                    // dismissed.
                    startActivity(NPSActivity.makeNPSIntent(this, product = product))
                    dialogInterface.dismiss()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    analyticsManager.logNPSCollection(false)
                    dialogInterface.dismiss()
                }
            }
        })
}
