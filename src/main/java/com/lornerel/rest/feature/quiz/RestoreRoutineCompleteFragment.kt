/*
 * Shows the routine-setup-complete screen for a restored routine and reports the user's choice.
 * newInstance puts a RoutineCompleteStep into the arguments, and the lazy step property reads it
 * back. Its params supply the screen's completion flag, title, body and call-to-action text.
 * Tapping setup reports RestoreConfirmChoice.Confirm for the step, while choosing to do it later
 * reports Skip, both through setStepResult.
 */
package com.lornerel.rest.feature.quiz

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import quiz.RestoreConfirmChoice
import app.composables2.HatchAppRoot
import quiz.composable.RoutineSetupCompleteScreen
import ui.player.BaseFragment

class RestoreRoutineCompleteFragment : BaseFragment() {

    /**
     * Read lazily on first use, which here is the first composition; if the argument is missing,
     * requireNotNull throws IllegalArgumentException.
     */
    private val step: RoutineCompleteStep by lazy {
        // From API 33 the class-typed lookup is used, and earlier versions fall back to the
        // deprecated call.
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(
                "RestoreRoutineCompleteFragment.STEP_ARGS",
                RoutineCompleteStep::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<RoutineCompleteStep>("RestoreRoutineCompleteFragment.STEP_ARGS")
        }
        requireNotNull(parcelable) { "missing arg with key: RestoreRoutineCompleteFragment.STEP_ARGS" }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ComposeView(requireContext()).apply {
        setContent {
            HatchAppRoot {
                // Pads the content clear of the system bars and pins it to the top centre across
                // the full width.
                Box(
                    contentAlignment = Alignment.TopCenter,
                    modifier = Modifier
                        .windowInsetsPadding(WindowInsets.systemBars)
                        .fillMaxWidth(),
                ) {
                    RoutineSetupCompleteScreen(
                        routineCompleted = step.params.routineCompleted,
                        title = step.params.title,
                        body = step.params.body,
                        cta = step.params.cta,
                        onSetupClick = {
                            setStepResult(step, RestoreConfirmChoice.Confirm)
                        },
                        onDoThisLater = {
                            setStepResult(step, RestoreConfirmChoice.Skip)
                        }
                    )
                }
            }
        }
    }

    companion object {
        fun newInstance(step: RoutineCompleteStep): RestoreRoutineCompleteFragment {
            return RestoreRoutineCompleteFragment().apply {
                // This key must match the one the step property reads, or that lookup finds
                // nothing.
                arguments = bundleOf("RestoreRoutineCompleteFragment.STEP_ARGS" to step)
            }
        }
    }
}
