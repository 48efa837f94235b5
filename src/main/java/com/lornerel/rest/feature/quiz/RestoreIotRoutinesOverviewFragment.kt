/*
 * Shows a confirmation screen that lists a restored routine's steps next to the member's name, and
 * reports back when the user confirms. newInstance stores a RoutinesOverviewStep in the fragment
 * arguments, and the lazy step property reads it back. The step's params then seed the
 * Koin-created ConfirmBedtimeRoutineViewModel. onCreateView builds a Compose view that loads the
 * routine steps from that view model, collects the member name and passes both to
 * ConfirmRoutinesScreen. Confirming sends a Unit result for the step to setStepResult.
 */
package com.lornerel.rest.feature.quiz

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import app.bedtime.RestoreZalteLioRowState
import app.composables2.HatchAppRoot
import app.ui5.setContentWithLifecycle
import app.member.viewmodel.MemberNameViewModel
import org.koin.core.parameter.parametersOf
import app.quiz.ConfirmBedtimeRoutineViewModel
import quiz.composable.ConfirmRoutinesScreen
import com.lornerel.rest.util.compose.produceSingleState
import ui.player.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class RestoreIotRoutinesOverviewFragment : BaseFragment() {

    /**
     * Resolved on first access, so the arguments must already be set by then; if the entry is
     * missing, requireNotNull throws IllegalArgumentException.
     */
    private val step: RoutinesOverviewStep by lazy {
        // API 33 added the class-typed getParcelable, and older releases need the deprecated
        // overload.
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(
                "RestoreIotRoutinesOverviewFragment.STEP_ARGS",
                RoutinesOverviewStep::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<RoutinesOverviewStep>("RestoreIotRoutinesOverviewFragment.STEP_ARGS")
        }
        requireNotNull(parcelable) { "missing arg with key: RestoreIotRoutinesOverviewFragment.STEP_ARGS" }
    }

    /**
     * Koin passes step.params to the view model factory, so creating the view model reads step and
     * depends on the arguments too.
     */
    private val quizViewModel: ConfirmBedtimeRoutineViewModel
        by viewModel(parameters = { parametersOf(step.params) })

    private val memberNameViewModel: MemberNameViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView {
        return ComposeView(requireContext()).apply {
            setContentWithLifecycle(viewLifecycleOwner) {
                HatchAppRoot {
                    // Both values start as null, so the screen is drawn before the steps and the
                    // name are available.
                    val steps: List<RestoreZalteLioRowState>? by produceSingleState(null) {
                        quizViewModel.getRoutineSteps()
                    }
                    val memberName by memberNameViewModel.getMemberName().collectAsState(initial = null)
                    ConfirmRoutinesScreen(
                        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
                        routine = steps,
                        name = memberName,
                        confirmRoutine = { setStepResult(step, Unit) }
                    )
                }
            }
        }
    }

    companion object {
        fun newInstance(step: RoutinesOverviewStep): RestoreIotRoutinesOverviewFragment {
            return RestoreIotRoutinesOverviewFragment().apply {
                arguments = bundleOf("RestoreIotRoutinesOverviewFragment.STEP_ARGS" to step)
            }
        }
    }
}
