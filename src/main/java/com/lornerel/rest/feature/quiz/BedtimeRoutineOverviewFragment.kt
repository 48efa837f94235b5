/*
 * Hosts a Compose screen listing the bedtime routine steps, titled with the member's name. When
 * the screen's callback fires, it passes Unit as its quiz step's result. The step arrives as a
 * Parcelable in the fragment arguments through newInstance and is read lazily from there. Its
 * params then build the routine view model through Koin. The member name comes from a separate
 * view model as a flow collected into Compose state, so the screen can draw before the name
 * arrives.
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

import ui.player.BaseFragment
import app.member.viewmodel.MemberNameViewModel
import org.koin.core.parameter.parametersOf
import app.quiz.BedtimeRoutineOverviewViewModel
import quiz.composable.RestoreConfirmRoutineScreen
import com.lornerel.rest.util.compose.produceSingleState
import app.composables2.appRoot
import org.koin.androidx.viewmodel.ext.android.viewModel

class BedtimeRoutineOverviewFragment : BaseFragment() {

    companion object {
        /**
         * Create the fragment through this method. The step is read back only from this bundle
         * under the same key, and the reader throws if it is missing.
         */
        fun newInstance(step: BedtimeRoutineOverviewStep) = BedtimeRoutineOverviewFragment().apply {
            arguments = bundleOf("BedtimeRoutineOverviewFragment.STEP_ARGS" to step)
        }
    }

    /**
     * parametersOf runs only when the view model is first used. It forces the lazy step at that
     * point, so arguments must already be set.
     */
    private val quizViewModel: BedtimeRoutineOverviewViewModel by viewModel {
        parametersOf(step.params)
    }

    private val memberNameViewModel: MemberNameViewModel by viewModel()

    private val step: BedtimeRoutineOverviewStep by lazy {
        val key = "BedtimeRoutineOverviewFragment.STEP_ARGS"
        // The typed getParcelable overload only exists from API 33 on
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(key, BedtimeRoutineOverviewStep::class.java)
        } else {
            arguments?.getParcelable<BedtimeRoutineOverviewStep>(key)
        }
        // A missing argument throws IllegalArgumentException the first time step or quizViewModel
        // is accessed.
        requireNotNull(parcelable) { "missing arg with key: $key" }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        setContent {
            appRoot {
                val steps by produceSingleState(null) {
                    quizViewModel.getRoutineSteps()
                }
                // The title stays null until the name flow first emits.
                val memberName by memberNameViewModel.getMemberName().collectAsState(initial = null)

                RestoreConfirmRoutineScreen(
                    modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
                    steps = steps,
                    title = memberName
                ) {
                    setStepResult(step, Unit)
                }
            }
        }
    }
}
