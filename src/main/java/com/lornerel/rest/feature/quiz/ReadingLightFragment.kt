/*
 * Shows a Compose screen for adding a reading light inside a quiz step flow, then passes the
 * user's choice to setStepResult along with the step this fragment was built for. The step is a
 * Parcelable read lazily from the arguments that newInstance fills, so the fragment needs to be
 * created through newInstance. A skip either reports Skip at once when the step's params allow it,
 * or first opens a confirmation dialog. Tapping add reports Confirm.
 */
package com.lornerel.rest.feature.quiz

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.composables2.HatchAppRoot
import app.ui2.AlertDialogFragment
import com.lornerel.rest.R
import quiz.RestoreConfirmChoice
import quiz.composable.AddReadingLightScreen

class ReadingLightFragment : Fragment() {

    /**
     * Read lazily on first use, once arguments are attached. If the bundle has no step under the
     * key, requireNotNull throws IllegalArgumentException naming the key.
     */
    private val step by lazy {
        // API 33 added the class-typed getParcelable overload; older versions fall back to the
        // untyped overload.
        val value = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(ARGUMENT_STEP_ARGS, ReadingLightStep::class.java)
        } else {
            arguments?.getParcelable<ReadingLightStep>(ARGUMENT_STEP_ARGS)
        }
        requireNotNull(value) { "missing arg with key: $ARGUMENT_STEP_ARGS" }
    }

    private fun readCanSkipParam(): Boolean {
        return step.params.canSkip
    }

    private fun readShowSkipParam(): Boolean {
        return step.params.showSkip
    }

    /**
     * Reached only when canSkip is false. The dialog is not cancelable, so the user has to choose
     * either skip or go back.
     */
    private fun showSkipDialog() {
        AlertDialogFragment
            .builder(R.string.oops_you_forgot, R.string.no_routine_setup_msg)
            .setCancelable(false)
            .setPositiveText(R.string.skip)
            .setNegativeText(R.string.go_back)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // Confirming in the dialog reports the same Skip result as the direct path
                        // in onSkip.
                        setStepResult(step, RestoreConfirmChoice.Skip)
                    }

                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                    }
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ComposeView(layoutInflater.context).apply {
        setContent {
            HatchAppRoot {
                AddReadingLightScreen(
                    modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
                    showSkip = readShowSkipParam(),
                    onSkip = {
                        if (readCanSkipParam()) {
                            // canSkip chooses between reporting right away and asking first;
                            // showSkip only controls whether the skip control is offered.
                            setStepResult(step, RestoreConfirmChoice.Skip)
                        } else {
                            showSkipDialog()
                        }
                    },
                    onAddClick = {
                        setStepResult(step, RestoreConfirmChoice.Confirm)
                    }
                )
            }
        }
    }

    companion object {
        private const val ARGUMENT_STEP_ARGS = "ReadingLightFragment.STEP_ARGS"

        /**
         * Stores the step under ARGUMENT_STEP_ARGS, which is the key the lazy step property reads
         * back.
         */
        internal fun newInstance(step: ReadingLightStep) = ReadingLightFragment().apply {
            arguments = bundleOf(
                ARGUMENT_STEP_ARGS to step
            )
        }
    }
}
