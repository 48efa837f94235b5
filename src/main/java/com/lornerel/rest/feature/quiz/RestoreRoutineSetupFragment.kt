/*
 * Shows a Compose chooser for a restore-routine setup quiz step and reports the user's pick for
 * that step. newInstance stores the StartQuizStep in the arguments bundle under a fixed key, and
 * stepArgs reads it back lazily the first time it is used. Each of the three chooser callbacks
 * passes the step to setStepResult with SunriseAlarm, BedtimeRoutine or Skip.
 */
package com.lornerel.rest.feature.quiz

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import app.composables2.HatchAppRoot
import quiz.RestoreAlarmChoice
import com.lornerel.rest.feature.quizV2.composable.RestoreRoutineSetupChooser
import ui.player.BaseFragment

class RestoreRoutineSetupFragment: BaseFragment() {

    /**
     * Resolved once per instance, on first access. It throws IllegalArgumentException when the
     * arguments are null or lack the key, so the fragment must be built through newInstance.
     */
    private val stepArgs: Parcelable by lazy {
        val key = "RestoreRoutineSetupFragment.STEP_ARGS"
        // The typed getParcelable overload only exists from API 33 on
        val value: Parcelable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments?.getParcelable(key, StartQuizStep::class.java)
        else
            arguments?.getParcelable(key)
        value ?: throw IllegalArgumentException("missing arg with key: $key")
    }

    /**
     * The cast runs on every read because the pre-33 branch yields a plain Parcelable. A stored
     * object of another type fails here with ClassCastException.
     */
    private val step: StartQuizStep get() = stepArgs as StartQuizStep

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        // requireContext throws if the fragment is not attached, which cannot happen while
        // onCreateView runs.
        return ComposeView(requireContext()).apply {
            setContent {
                HatchAppRoot {
                    // safeDrawing insets keep the chooser clear of the system bars and display
                    // cutouts.
                    Surface(
                        modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
                        color = MaterialTheme.colors.surface,
                    ) {
                        // The callbacks are passed by position: sunrise alarm, then bedtime
                        // routine, then skip. Swapping two of them changes which choice that
                        // button reports.
                        RestoreRoutineSetupChooser(
                            {
                                setStepResult(step, RestoreAlarmChoice.SunriseAlarm)
                            },
                            {
                                setStepResult(step, RestoreAlarmChoice.BedtimeRoutine)
                            },
                            {
                                setStepResult(step, RestoreAlarmChoice.Skip)
                            },
                        )
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance(step: StartQuizStep): RestoreRoutineSetupFragment {
            return RestoreRoutineSetupFragment().also {
                // This key must match the one stepArgs reads; otherwise the first access throws.
                it.arguments = bundleOf(
                    "RestoreRoutineSetupFragment.STEP_ARGS" to step
                )
            }
        }
    }
}
