/*
 * Shows the restore IoT step that lets the user either start the routine setup quiz or skip it.
 * newInstance puts the StartQuizStep into the arguments bundle, and the lazy step property reads
 * it back on first use. Each button reports the same step to setStepResult, with
 * RestoreStartChoice.Start or RestoreStartChoice.Skip as the result.
 */
package com.lornerel.rest.feature.quiz

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import ui.player.BaseFragment
import app.composables2.HatchAppRoot
import quiz.RestoreStartChoice
import quiz.composable.RestoreIotRoutineSetupChooser
import app.ui5.setContentWithLifecycle

/**
 * Restore IoT step offering to start the routine setup quiz or to skip it.
 */
class RestoreIotRoutineSetupFragment : BaseFragment() {

    companion object {
        /**
         * The key literal here and in the step property must stay identical for the argument to be
         * found.
         */
        fun newInstance(step: StartQuizStep) = RestoreIotRoutineSetupFragment().apply {
            arguments = bundleOf("RestoreIotRoutineSetupFragment.STEP_ARGS" to step)
        }
    }

    /**
     * Read on first access, which is the first button click; it throws if the argument was never
     * set.
     */
    private val step: StartQuizStep by lazy {
        val key = "RestoreIotRoutineSetupFragment.STEP_ARGS"
        // The class-typed getParcelable is only available from API 33; older versions fall back to
        // the deprecated untyped call.
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(key, StartQuizStep::class.java)
        } else {
            arguments?.getParcelable<StartQuizStep>(key)
        }
        requireNotNull(parcelable) { "missing arg with key: $key" }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        setContentWithLifecycle(viewLifecycleOwner) {
            HatchAppRoot {
                // The Surface paints the theme background and pads the content clear of the status
                // and navigation bars.
                Surface(
                    modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
                    color = MaterialTheme.colors.background,
                ) {
                    // Both callbacks report the same step and differ only in which
                    // RestoreStartChoice is sent.
                    RestoreIotRoutineSetupChooser(
                        letsGetStartedClicked = { setStepResult(step, RestoreStartChoice.Start) },
                        skipClicked = { setStepResult(step, RestoreStartChoice.Skip) },
                    )
                }
            }
        }
    }
}
