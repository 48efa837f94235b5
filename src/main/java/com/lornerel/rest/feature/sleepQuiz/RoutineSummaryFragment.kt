/*
 * Shows one device's sleep-quiz routine as three program cards (bedtime, staying asleep, waking
 * up) under a title that depends on the selected phase, with a button to the summary chooser
 * screen. The device comes from the fragment arguments and is turned into a device scope. The quiz
 * view model is shared through that scope, so this screen only reads program details and phase
 * that the view model already holds. Arguments must be set before the view is created, because
 * every lazy property here depends on them.
 */
package com.lornerel.rest.feature.sleepQuiz

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import co.vallenor.widgets.util.ShapeType
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.model.iot.LorvoTixInfo
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.sharedScopedViewModel
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.databinding.FragmentRoutineSummaryBinding
import com.lornerel.rest.feature.remote.riot.widget.ProgramView
import com.lornerel.rest.feature.sleepQuiz.viewModel.SleepQuizViewModel
import com.lornerel.rest.widget.bind

class RoutineSummaryFragment : RHBFragment(R.layout.fragment_routine_summary) {

    private val binding : FragmentRoutineSummaryBinding by viewBinding(FragmentRoutineSummaryBinding::bind)

    /**
     * Parsed on first access, and it throws if no arguments were set or the device is missing.
     */
    private val args: RoutineSummaryFragmentArgs by lazy {
        RoutineSummaryFragmentArgs.fromBundle(requireArguments())
    }

    /**
     * Built once per fragment instance on first use.
     */
    internal val iotDeviceScope : IoTDeviceScope by lazy { args.iotDevice.createScopeFor() }

    /**
     * The lambda delays building the scope until the view model is first requested.
     */
    private val sleepQuizViewModel : SleepQuizViewModel by sharedScopedViewModel({ iotDeviceScope })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        // Listeners come first, then a single synchronous read of the view model fills the views;
        // later view-model changes are not observed.
        render()
    }

    private fun setupClickListeners() {
        // The same device is passed forward so the next screen can build the same scope.
        binding.next.setOnClickListener {
            findNavController().navigate(
                    R.id.sleepQuizSummaryChooserFragment,
                    SleepQuizSummaryFragmentArgs(args.iotDevice).toBundle()
            )
        }
    }

    private fun render() {
        val programDetails = sleepQuizViewModel.getProgramDetails()
        renderProgram(binding.programBedtime, programDetails.bedtime)
        renderProgram(binding.programStayAsleep, programDetails.stayInBed)
        renderProgram(binding.programWakeUp, programDetails.timeToRise)
        // Only the BABY phase gets the start-training title; every other value uses the general
        // sleep-training one.
        binding.title.setText(when (sleepQuizViewModel.selectedPhase) {
            LorvoTixInfo.Phase.BABY -> R.string.when_you_start_training
            else -> R.string.for_sleep_training
        })
    }

    private fun renderProgram(view: ProgramView, program: Program) {
        // The click callback ignores both of its arguments, so the cards do nothing when tapped on
        // this screen.
        view.bind(program, ShapeType.CIRCLE, requireContext()) { _, _ ->
            // no-op
        }
        // Extra-small padding and the summary item background style each card for this list.
        view.setRootPadding(resources.getDimensionPixelSize(R.dimen.spacing_xs))
        view.setRootBgDrawable(R.drawable.routine_summary_item_bg)
    }

}
