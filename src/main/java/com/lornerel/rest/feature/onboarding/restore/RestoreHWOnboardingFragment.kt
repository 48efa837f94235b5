package com.lornerel.rest.feature.onboarding.restore

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import co.vallenor.android.utils.extensions.argument
import co.vallenor.android.utils.extensions.hide
import co.vallenor.android.utils.extensions.show
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.protocol.shadow.Playing

import com.lornerel.lib.di.DeviceScope
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.rest.R
import com.lornerel.rest.analytics.Analytics
import com.lornerel.rest.analytics.trackOnboardingSkipped
import com.lornerel.rest.analytics.trackOnboardingStep
import com.lornerel.rest.base.BaseFragment
import com.lornerel.rest.base.extensions.scopedActivityViewModel
import com.lornerel.rest.databinding.FragmentRestoreHardwareOnboardingBinding
import com.lornerel.rest.domain.model.onboarding.OnboardingStepAnalytics
import com.lornerel.rest.feature.onboarding.HardwareOnboardingHelper
import com.lornerel.rest.feature.onboarding.viewModel.HardwareOnboardingViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

import logging.AppLogger

import onboarding.HardwareStepsState

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

import viewbinding.viewBinding

import viewmodel.fragmentViewModel

internal class RestoreHWOnboardingFragment :
    BaseFragment(R.layout.fragment_restore_hardware_onboarding) {

    /**
     * This key must match the one written by create().
     */
    private val macAddress: String by argument("HardwareOnboardingFragment.arg.mac_address")

    private val binding by viewBinding(FragmentRestoreHardwareOnboardingBinding::bind)

    /**
     * Built on first use from macAddress, so arguments must already be set.
     */
    private val component by lazy {
        DeviceScope(macAddress)
    }

    private val analytics: Analytics by inject()

    /**
     * The view model is taken from this device's Koin scope and is given the device's MAC address.
     */
    private val remoteViewModel: RestoreRemoteViewModel by scopedActivityViewModel(
        scope = { component.koinScope() },
        parameters = { parametersOf(component.device().macAddress) }
    )

    private val hardwareViewModel: HardwareOnboardingViewModel by fragmentViewModel()

    private var hasShownZalteLio: Boolean = false

    // Once set, the step views are no longer shown again
    private var isComplete: Boolean = false

    /*
     * Transition layout and status
     */

    private fun showStepOne() {
        // After completion, step views can still be hidden but are never shown again.
        if (isComplete) {
            return
        }

        binding.stepOneTextView.show()
        binding.bulletOneTextView.show()
    }

    private fun showStepTwo() {
        if (isComplete) {
            return
        }

        binding.stepTwoTextView.show()
        binding.bulletTwoTextView.show()
    }

    private fun hideStepOne() {
        binding.stepOneTextView.hide()
        binding.bulletOneTextView.hide()
    }

    private fun hideStepTwo() {
        binding.stepTwoTextView.hide()
        binding.bulletTwoTextView.hide()
    }

    private fun hideStepThree() {
        binding.stepThreeTextView.hide()
        binding.bulletThreeTextView.hide()
    }

    private val source: HardwareOnboardingHelper.Source
        get() {
            // This is read again on every access and throws when the activity is gone or the extra
            // is missing or not a Source.
            val serializableExtra = activity?.intent?.getSerializableExtra(
                "HardwareOnboardingActivity.extra.source"
            )
            return (serializableExtra as? HardwareOnboardingHelper.Source
                ?: throw IllegalStateException("source required"))
        }

    private fun onDeviceStateChanged(deviceState: NightlightDeviceState) {
        when (deviceState.playing) {
            // The device index is lowered by one and clamped at zero, so 3 reads step 2, while 1,
            // 0 or null all read step 0.
            Playing.ROUTINE -> {
                // Update status
                val stepIndex = deviceState.currentStepIndex?.dec()?.coerceAtLeast(0) ?: 0

                val firstStepName = deviceState.routine
                    ?.steps
                    ?.get(index = stepIndex)
                    ?.name

                firstStepName?.let {
                    binding.statusTextView.text = it
                    binding.statusTextView.visibility = View.VISIBLE
                }

                // Only the first ROUTINE update sends RoutineStarted; later updates send
                // StepAdvanced only when the clamped index is 1 or more.
                if (!hasShownZalteLio) {
                    hasShownZalteLio = true

                    hardwareViewModel.onAction(
                        HardwareOnboardingHelper.Action.RoutineStarted
                    )
                } else if (stepIndex >= 1) {
                    hardwareViewModel.onAction(
                        HardwareOnboardingHelper.Action.StepAdvanced
                    )
                } else {
                    // A repeated update at step 0 hides the status text that was set just above.
                    binding.statusTextView.visibility = View.INVISIBLE
                }
            }
            Playing.NONE -> {
                // NONE sends Complete only after a routine was seen here, so a device that is idle
                // at start does not finish the flow.
                if (hasShownZalteLio) {
                    hardwareViewModel.onAction(
                        HardwareOnboardingHelper.Action.Complete
                    )
                }

                binding.statusTextView.visibility = View.INVISIBLE
            }
            else -> {
                // Clear status
                binding.statusTextView.visibility = View.INVISIBLE
            }
        }
    }

    /*
     * Step events
     */

    private fun getStartMessage(): String {
        return "Starting Restore HardwareOnboardingFragment"
    }

    private fun handleStepEvent(event: HardwareOnboardingHelper.StepEvent) {
        when (event) {
            HardwareOnboardingHelper.StepEvent.SkipAhead -> onSkipAheadStep()
            HardwareOnboardingHelper.StepEvent.TurnOff -> onTurnOffStep()
            HardwareOnboardingHelper.StepEvent.Completed -> onStepCompleted()
        }
    }

    private fun updateSteps(stepState: HardwareStepsState) {
        // The skip button is only ever shown here; onStepCompleted is what removes it.
        if (stepState.isSkipVisible) {
            showSkipButton()
        }

        // Flag 0 is the legacy parsing mode of HtmlCompat.
        binding.stepOneTextView.text = HtmlCompat.fromHtml(stepState.stepOneText, 0)
        binding.stepTwoTextView.text = HtmlCompat.fromHtml(stepState.stepTwoText, 0)
        binding.stepThreeTextView.text = HtmlCompat.fromHtml(stepState.stepThreeText, 0)
    }

    /*
     * Button click
     */

    private fun onContinueClicked(view: View) {
        // The skip button reaches this handler; it records a skip and sends Complete, just as the
        // routine ending would.
        analytics.trackOnboardingSkipped(HBProduct.RESTORE)

        hardwareViewModel.onAction(
            HardwareOnboardingHelper.Action.Complete
        )
    }

    private fun onCloseClicked(view: View) {
        activity?.finish()
    }

    /*
     * Step view updates
     */

    fun showSkipButton() {
        binding.skipButton.visibility = View.VISIBLE
    }

    fun onStepCompleted() {
        // Step analytics are recorded only for the onboarding flow, not for other sources.
        if (source == HardwareOnboardingHelper.Source.ONBOARDING_FLOW) {
            analytics.trackOnboardingStep(HBProduct.RESTORE, OnboardingStepAnalytics.CONTINUE)
        }

        hideStepOne()
        hideStepThree()
        hideStepTwo()

        // Overrides state updates
        isComplete = true
        // The continue button stays disabled until completion, and its click closes the activity.
        binding.continueButton.isEnabled = true
        binding.skipButton.visibility = View.GONE
    }

    fun onTurnOffStep() {
        if (source == HardwareOnboardingHelper.Source.ONBOARDING_FLOW) {
            analytics.trackOnboardingStep(HBProduct.RESTORE, OnboardingStepAnalytics.TAP_TO_TURN_OFF)
        }

        showStepTwo()
        hideStepThree()
    }

    fun onSkipAheadStep() {
        if (source == HardwareOnboardingHelper.Source.ONBOARDING_FLOW) {
            analytics.trackOnboardingStep(HBProduct.RESTORE, OnboardingStepAnalytics.TAP_TO_SKIP_AHEAD)
        }

        showStepOne()
        hideStepTwo()
    }

    /*
     * Fragment lifecycle
     */

    override fun onStart() {
        super.onStart()

        AppLogger.log { getStartMessage() }

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so device state is read again
            // after each start.
            owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Repeating to observe updates from device
                remoteViewModel.firmwareVersionFlow.filterNotNull()
                    .collect(::onDeviceStateChanged)
            }
        }

        hardwareViewModel.stepEvent.observe(viewLifecycleOwner) { handleStepEvent(it) }
        hardwareViewModel.stepsState.observe(viewLifecycleOwner) { updateSteps(it) }

        // Only the onboarding flow starts a routine on the device; other sources relabel the
        // screen and complete at once.
        if (source == HardwareOnboardingHelper.Source.ONBOARDING_FLOW) {
            analytics.trackOnboardingStep(HBProduct.RESTORE, OnboardingStepAnalytics.TAP_TO_START_ROUTINE)

            hardwareViewModel.startRoutine()
        } else {
            binding.titleTextView.text = getString(R.string.using_restore)
            binding.continueButton.text = getString(R.string.done)

            hardwareViewModel.onAction(
                HardwareOnboardingHelper.Action.Complete
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.skipButton.setOnClickListener { onContinueClicked(it) }
        binding.continueButton.setOnClickListener { onCloseClicked(it) }

        // The step texts are set here, before onStart begins observing stepsState.
        hardwareViewModel.setStepTexts(
            R.string.restore_hardware_step_1,
            R.string.restore_hardware_step_2,
            R.string.restore_hardware_step_3
        )
    }

    companion object {
        fun create(macAddress: String): RestoreHWOnboardingFragment {
            return RestoreHWOnboardingFragment().apply {
                arguments = bundleOf(
                    "HardwareOnboardingFragment.arg.mac_address" to macAddress
                )
            }
        }
    }
}
