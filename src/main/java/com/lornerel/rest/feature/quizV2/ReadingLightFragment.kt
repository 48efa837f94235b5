/*
 * Shows the reading light quiz screen in Compose and reports the user's choice to the parent
 * fragment manager under the quiz request key. The step comes from the arguments set by
 * newInstance, and its params decide whether skip is shown and whether skipping takes effect at
 * once. Add sends Confirm. Skip sends Skip directly when allowed; otherwise a dialog asks first,
 * and only its positive button sends Skip.
 */
package com.lornerel.rest.feature.quizV2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import co.vallenor.android.utils.extensions.requireArgParcelable

import com.google.accompanist.insets.ProvideWindowInsets
import com.lornerel.rest.R
import quiz.composable.AddReadingLightScreen
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment

/**
 * Fragment for the reading light quiz step. It is passed a [ReadingLightStep] and
 * responds with an [OptionalQuizResult] as the quiz result.
 */
class ReadingLightFragment : Fragment() {

    /**
     * Read from STEP_ARGS, which newInstance fills.
     */
    private val step: ReadingLightStep by requireArgParcelable(STEP_ARGS)

    private val showSkip get() = step.params.showSkip

    /**
     * When false, the skip action opens a confirmation dialog instead of finishing the step.
     */
    private val canSkip get() = step.params.canSkip

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ComposeView {
        return ComposeView(layoutInflater.context).apply {
            setContent {
                RestAndroidTheme {
                    ProvideWindowInsets {
                        AddReadingLightScreen(
                            showSkip = showSkip,
                            onSkip = {
                                if (canSkip) {
                                    // Sent to the parent fragment manager, not the activity, so
                                    // the hosting fragment receives it.
                                    setQuizResult(step, OptionalQuizResult.Skip, passResultToActivity = false)
                                } else {
                                    showConfirmOrSkipDialog()
                                }
                            },
                            onAddClick = {
                                setQuizResult(step, OptionalQuizResult.Confirm, passResultToActivity = false)
                            },
                        )
                    }
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to pick one of its two buttons.
     */
    private fun showConfirmOrSkipDialog() {
        RHBAlertDialogFragment.build(R.string.oops_you_forgot, R.string.no_routine_setup_msg)
            .cancelable(false)
            .positiveBtnTextResId(R.string.skip)
            .negativeBtnTextResId(R.string.go_back)
            .show(childFragmentManager, RHBAlertDialogFragment.TAG)
            .setListener { dialog, which ->
                when (which) {
                    // Go back only closes the dialog; no result is sent and the screen stays.
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    DialogInterface.BUTTON_POSITIVE ->
                        setQuizResult(step, OptionalQuizResult.Skip, passResultToActivity = false)
                }
            }
    }

    companion object {

        private const val TAG = "ReadingLightFragment"
        private const val STEP_ARGS = "$TAG.STEP_ARGS"

        fun newInstance(step: ReadingLightStep) = ReadingLightFragment().apply {
            arguments = bundleOf(STEP_ARGS to step)
        }

    }
}
