/*
 * Shows a quiz step that lets the member review and confirm a bedtime routine, drawn with Compose
 * inside a ComposeView. The BedtimeRoutineOverviewStep comes from the fragment arguments and
 * supplies the parameters for the overview view model, which loads the routine steps. The member's
 * first name comes from a shared MemberViewModel. Pressing next reports the step's result to the
 * fragment base.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import co.vallenor.android.utils.extensions.requireArgParcelable
import com.google.accompanist.insets.ProvideWindowInsets
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.domain.viewModel.MemberViewModel
import com.lornerel.rest.feature.quizV2.composable.ConfirmRoutineScreen
import com.lornerel.rest.feature.quizV2.viewModel.BedtimeRoutineOverviewViewModel
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.util.compose.produceSingleState
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class BedtimeRoutineOverviewFragment : RHBFragment() {
    /**
     * Read lazily from the arguments, so the fragment must be built through newInstance or
     * otherwise given this key.
     */
    internal val step: BedtimeRoutineOverviewStep by requireArgParcelable(STEP_ARGS)

    /**
     * The parameter lambda runs on first access during composition, after the arguments are set.
     */
    internal val viewModel: BedtimeRoutineOverviewViewModel by viewModel {
        parametersOf(step.params)
    }

    internal val memberViewModel: MemberViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView =
        ComposeView(requireContext()).apply {
            setContent {
                RestAndroidTheme {
                    ProvideWindowInsets {
                        // Steps stay null until getRoutineSteps returns, and the name stays null
                        // until the flow emits. Next completes the step with Unit.
                        ConfirmRoutineScreen(
                            steps = produceSingleState(null) { viewModel.getRoutineSteps() }.value,
                            memberName = memberViewModel.memberFirstName.collectAsState(initial = null).value,
                            onNextClick = { setQuizResult(step, Unit) },
                        )
                    }
                }
            }
        }

    companion object {
        private const val TAG = "BedtimeRoutineOverviewFragment"
        /**
         * The TAG prefix keeps this key distinct within the arguments bundle.
         */
        private const val STEP_ARGS = "${TAG}.STEP_ARGS"

        fun newInstance(
            step: BedtimeRoutineOverviewStep,
        ): BedtimeRoutineOverviewFragment =
            BedtimeRoutineOverviewFragment().apply {
                arguments = bundleOf(STEP_ARGS to step)
            }
    }
}
