/*
 * Shows the routine-complete screen for a RoutineCompleteStep and reports whether the user chose
 * to set up now or later. newInstance puts the step into the arguments bundle, and stepArgs lazily
 * reads it back. The screen's routine type, title, body and call-to-action text all come from the
 * step's params. onSetup reports Confirm and onDoThisLater reports Skip through setStepResult.
 */
package com.lornerel.rest.feature.quiz

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import app.composables2.HatchAppRoot
import app.ui5.setContentWithLifecycle
import quiz.RestoreConfirmChoice
import quiz.composable.RoutineCompleteScreen
import ui.player.BaseFragment
import android.os.Build

class RoutineCompletedFragment: BaseFragment() {

    /**
     * Read once per instance, on first use. A missing bundle or missing key throws
     * IllegalArgumentException rather than showing an empty screen.
     */
    private val stepArgs: Parcelable by lazy {
        val key = "RoutineCompletedFragment.STEP_ARGS"
        // The typed getParcelable overload only exists from API 33 on
        val value: Parcelable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments?.getParcelable(key, RoutineCompleteStep::class.java)
        else
            arguments?.getParcelable(key)
        value ?: throw IllegalArgumentException("missing arg with key: $key")
    }

    /**
     * The cast happens on each access; only the lazy lookup is cached.
     */
    private val step: RoutineCompleteStep get() = stepArgs as RoutineCompleteStep

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        return ComposeView(inflater.context).apply {
            // viewLifecycleOwner is already available here, because the fragment creates it before
            // it calls onCreateView.
            setContentWithLifecycle(viewLifecycleOwner) {
                HatchAppRoot {
                    // Each argument is read through step, so every recomposition repeats the cast.
                    // The bundle lookup is not repeated, because the lazy caches it.
                    RoutineCompleteScreen(
                        modifier = Modifier
                            .windowInsetsPadding(WindowInsets.safeDrawing),
                        routineCompleted = step.params.routineCompleted,
                        title = step.params.title,
                        body = step.params.body,
                        cta = step.params.cta,
                        onSetup = {
                            setStepResult(step, RestoreConfirmChoice.Confirm)
                        },
                        onDoThisLater = {
                            setStepResult(step, RestoreConfirmChoice.Skip)
                        },
                    )
                }
            }
        }
    }

    companion object {
        fun newInstance(step: RoutineCompleteStep): RoutineCompletedFragment {
            return RoutineCompletedFragment().also {
                // The key must equal the one read in stepArgs, or the first access throws.
                it.arguments = bundleOf(
                    "RoutineCompletedFragment.STEP_ARGS" to step
                )
            }
        }
    }
}
