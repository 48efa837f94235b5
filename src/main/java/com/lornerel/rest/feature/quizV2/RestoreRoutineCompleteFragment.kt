/*
 * Builds a Compose-based fragment from a step passed in its arguments bundle. newInstance stores
 * the step under a key derived from the class tag, and the step property reads it back.
 * onCreateView then renders the screen from the step's params. Both screen callbacks pass that
 * same step to setQuizResult; the only difference is Confirm or Skip.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf

import co.vallenor.android.utils.extensions.requireArgParcelable

import com.google.accompanist.insets.ProvideWindowInsets

import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.feature.quizV2.composable.RoutineSetupCompleteScreen
import com.lornerel.rest.theme.RestAndroidTheme

/**
 * Shows the routine setup complete screen and reports the user's confirm or
 * skip choice as the quiz result.
 */
@ExperimentalAnimationApi
class RestoreRoutineCompleteFragment : RHBFragment() {

    /**
     * Set only by newInstance, which puts the step under STEP_ARGS; nothing else in this class
     * writes the arguments.
     */
    internal val step: RoutineCompleteStep by requireArgParcelable(STEP_ARGS)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        // Returns a Compose view instead of an inflated layout; the override narrows the return
        // type to ComposeView.
        return ComposeView(requireContext()).apply {
            setContent {
                RestAndroidTheme {
                    // Makes window inset values available to the composables below it.
                    ProvideWindowInsets {
                        Box(modifier = Modifier.fillMaxSize()) {
                            // The bitmap and all three texts come from step.params, so the screen
                            // shows exactly what the step carried in.
                            RoutineSetupCompleteScreen(
                                bitmap = step.params.routineCompleted,
                                title = step.params.title,
                                body = step.params.body,
                                cta = step.params.cta,
                                onNext = {
                                    setQuizResult(
                                        step,
                                        OptionalQuizResult.Confirm
                                    )
                                },
                                onSkip = {
                                    setQuizResult(
                                        step,
                                        OptionalQuizResult.Skip
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "RestoreRoutineCompleteFragment"
        /**
         * Prefixed with TAG, so the key is "RestoreRoutineCompleteFragment.STEP_ARGS".
         */
        private const val STEP_ARGS = "$TAG.STEP_ARGS"

        fun newInstance(step: RoutineCompleteStep): RestoreRoutineCompleteFragment {
            return RestoreRoutineCompleteFragment().apply {
                // Arguments are kept when the fragment is recreated, so the step is read from them
                // rather than held in a plain field.
                arguments = bundleOf(STEP_ARGS to step)
            }
        }
    }
}
