/*
 * Drives the hardware onboarding screen for the Restore product, shown for one device identified
 * by a MAC address passed in the arguments. Device state from RestoreRemoteViewModel is read while
 * the view is started and turned into onboarding events for HardwareOnboardingViewModel. That view
 * model answers with navigation values, which are mapped onto showing or hiding three step rows,
 * and with a UI state that supplies the step texts and whether the close button shows. Analytics
 * are logged only when the activity's source extra is ONBOARDING_FLOW, and that extra must be
 * present or any access to source throws.
 */
package com.lornerel.rest.feature.onboarding.restore

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import analytics.bridge.MultiProviderAnalytics
import analytics.bridge.logHwOnboardingSkipped
import analytics.bridge.logRiotStepViewed
import app.di2.IoTDeviceScope
import app.trigger.TriggerType
import app.ui6.hide
import app.ui6.show
import co.vallenor.rest.domain.Product
import device.state.NightlightDeviceState

import com.lornerel.rest.R
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.databinding.FragmentRestoreHardwareOnboardingBinding
import com.lornerel.rest.feature.onboarding.OnboardingViewModel
import onboarding.HardwareOnboardingDataModel
import com.lornerel.rest.feature.onboarding.viewModel.HardwareOnboardingViewModel
import ui.player.BaseFragment
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

import logging.AppLogger

import onboarding.OnboardingStep

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class RestoreHWOnboardingFragment :
    BaseFragment(R.layout.fragment_restore_hardware_onboarding) {

    /**
     * Built on first use; throws IllegalArgumentException with this message if the fragment was
     * not made through create(), which is the only shown place that sets this key.
     */
    private val macAddress: String by lazy {
        requireNotNull(arguments?.getString("HardwareOnboardingFragment.arg.mac_address")) {
            "missing arg with key: HardwareOnboardingFragment.arg.mac_address"
        }
    }

    private val binding by viewBinding(FragmentRestoreHardwareOnboardingBinding::bind)

    /**
     * One IoTDeviceScope per fragment instance, used as the scope for remoteViewModel so it is
     * resolved for this MAC address.
     */
    private val component by lazy {
        IoTDeviceScope(macAddress)
    }

    private val analytics: MultiProviderAnalytics by inject()

    private val remoteViewModel: RestoreRemoteViewModel by scopedViewModel(
        scope = { component },
        owner = { requireActivity() },
        parameters = { parametersOf(macAddress) }
    )

    private val hardwareViewModel: HardwareOnboardingViewModel by viewModel()

    /**
     * Set by the first ROUTINE state seen; it lives as long as the fragment instance, not its
     * view, and decides which event a later ROUTINE or NONE state sends.
     */
    private var hasShownZalteLio: Boolean = false

    // Once set, the step views are no longer shown again
    private var isComplete: Boolean = false

    /*
     * Transition layout and status
     */

    private fun showStepOne() {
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

    /**
     * Hide methods skip the isComplete check, so rows can still be hidden after completion.
     */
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

    /**
     * Read again from the activity intent on every access; a missing extra or one of another type
     * throws IllegalStateException.
     */
    private val source: OnboardingViewModel.OnboardingEntryPoint
        get() {
            val serializableExtra = activity?.intent?.getSerializableExtra(
                "HardwareOnboardingActivity.extra.source"
            )
            return (serializableExtra as? OnboardingViewModel.OnboardingEntryPoint
                ?: throw IllegalStateException("source required"))
        }

    private fun onDeviceStateChanged(deviceState: NightlightDeviceState) {
        when (deviceState.playing) {
            TriggerType.ROUTINE -> {
                // Update status
                val stepIndex = deviceState.currentStepIndex?.dec()?.coerceAtLeast(0) ?: 0

                val firstStepName = deviceState.routine
                    ?.steps
                    ?.get(index = stepIndex)
                    ?.name

                // A missing routine, step list or name leaves the label as it was.
                firstStepName?.let {
                    binding.stepNameTextView.text = it
                    binding.stepNameTextView.visibility = View.VISIBLE
                }

                // The first ROUTINE state always counts as completing the step. On later ones, an
                // index of 1 or more asks for help, while index 0 hides the label that was just
                // shown.
                if (!hasShownZalteLio) {
                    hasShownZalteLio = true

                    hardwareViewModel.handleEvent(OnboardingViewModel.OnboardingEvent.StepCompleted)
                } else if (stepIndex >= 1) {
                    hardwareViewModel.handleEvent(OnboardingViewModel.OnboardingEvent.HelpRequested)
                } else {
                    binding.stepNameTextView.visibility = View.INVISIBLE
                }
            }
            TriggerType.NONE -> {
                // Only counts as a skip if a routine was seen before; a NONE state before any
                // routine just clears the label.
                if (hasShownZalteLio) {
                    hardwareViewModel.handleEvent(OnboardingViewModel.OnboardingEvent.StepSkipped)
                }

                binding.stepNameTextView.visibility = View.INVISIBLE
            }
            else -> {
                // Clear status
                binding.stepNameTextView.visibility = View.INVISIBLE
            }
        }
    }

    /*
     * Step events
     */

    private fun getStartMessage(): String {
        return "Starting Restore HardwareOnboardingFragment"
    }

    private fun handleStepEvent(event: OnboardingViewModel.OnboardingNavigation) {
        when (event) {
            // Each navigation value opens a step: CloseOnboarding shows step one,
            // OpenOnboardingFlow shows step two, OpenHardwareOnboarding finishes the steps.
            OnboardingViewModel.OnboardingNavigation.CloseOnboarding -> onSkipAheadStep()
            OnboardingViewModel.OnboardingNavigation.OpenOnboardingFlow -> onTurnOffStep()
            OnboardingViewModel.OnboardingNavigation.OpenHardwareOnboarding -> onStepCompleted()
        }
    }

    private fun updateSteps(stepState: HardwareOnboardingDataModel) {
        // The close button is only ever made visible here; a later state with showSkip false does
        // not hide it.
        if (stepState.showSkip) {
            showSkipButton()
        }

        // Flag 0 is legacy HTML mode, so the step strings may carry markup.
        binding.stepOneTextView.text = HtmlCompat.fromHtml(stepState.stepOneText, 0)
        binding.stepTwoTextView.text = HtmlCompat.fromHtml(stepState.stepTwoText, 0)
        binding.stepThreeTextView.text = HtmlCompat.fromHtml(stepState.stepThreeText, 0)
    }

    /*
     * Button click
     */

    private fun onContinueClicked(view: View) {
        // Wired to the close button: it logs a skip and sends StepSkipped, and the view model
        // chooses what comes next.
        analytics.logHwOnboardingSkipped(Product.RESTORE)

        hardwareViewModel.handleEvent(OnboardingViewModel.OnboardingEvent.StepSkipped)
    }

    private fun onCloseClicked(view: View) {
        // Wired to the continue button; activity is null when the fragment is detached, and then
        // nothing happens.
        activity?.finish()
    }

    /*
     * Step view updates
     */

    fun showSkipButton() {
        binding.closeButton.visibility = View.VISIBLE
    }

    fun onStepCompleted() {
        if (source == OnboardingViewModel.OnboardingEntryPoint.ONBOARDING_FLOW) {
            analytics.logRiotStepViewed(Product.RESTORE, OnboardingStep.CONTINUE)
        }

        hideStepOne()
        hideStepThree()
        hideStepTwo()

        // Overrides state updates
        isComplete = true
        binding.continueButton.isEnabled = true
        // Hidden even if the UI state showed it earlier.
        binding.closeButton.visibility = View.GONE
    }

    fun onTurnOffStep() {
        if (source == OnboardingViewModel.OnboardingEntryPoint.ONBOARDING_FLOW) {
            analytics.logRiotStepViewed(Product.RESTORE, OnboardingStep.TAP_TO_TURN_OFF)
        }

        showStepTwo()
        hideStepThree()
    }

    fun onSkipAheadStep() {
        if (source == OnboardingViewModel.OnboardingEntryPoint.ONBOARDING_FLOW) {
            analytics.logRiotStepViewed(Product.RESTORE, OnboardingStep.TAP_TO_SKIP_AHEAD)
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

        // Runs on every start, so both the analytics event and, from other entry points, the
        // StepSkipped event repeat after each stop and start.
        if (source == OnboardingViewModel.OnboardingEntryPoint.ONBOARDING_FLOW) {
            analytics.logRiotStepViewed(Product.RESTORE, OnboardingStep.TAP_TO_START_ROUTINE)

            hardwareViewModel.startCloseButtonTimer()
        } else {
            // Outside the onboarding flow the screen reads as a how-to, and the step is skipped
            // right away.
            binding.titleTextView.text = getString(R.string.using_restore)
            binding.continueButton.text = getString(R.string.done)

            hardwareViewModel.handleEvent(OnboardingViewModel.OnboardingEvent.StepSkipped)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection is cancelled on stop and restarted on start, so device states sent while
            // stopped are not handled; null states are dropped before onDeviceStateChanged.
            owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Repeating to observe updates from device
                remoteViewModel.deviceStateFlow.filterNotNull()
                    .collect(::onDeviceStateChanged)
            }
        }

        // Both observers are tied to the view lifecycle and are removed when the view is
        // destroyed.
        hardwareViewModel.onboardingSteps.observe(viewLifecycleOwner) { handleStepEvent(it) }
        hardwareViewModel.uiState.observe(viewLifecycleOwner) { updateSteps(it) }

        // The close button takes the skip action and the continue button closes the activity, so
        // these listeners match the methods above, not the button names.
        binding.closeButton.setOnClickListener { onContinueClicked(it) }
        binding.continueButton.setOnClickListener { onCloseClicked(it) }

        // The step texts are set here; uiState hands them to the step rows once the view starts.
        hardwareViewModel.showMessage(
            R.string.restore_hardware_step_1,
            R.string.restore_hardware_step_2,
            R.string.restore_hardware_step_3
        )
    }

    companion object {
        /**
         * The only shown way to supply the MAC address argument that macAddress requires.
         */
        fun create(macAddress: String): RestoreHWOnboardingFragment {
            return RestoreHWOnboardingFragment().apply {
                arguments = bundleOf(
                    "HardwareOnboardingFragment.arg.mac_address" to macAddress
                )
            }
        }
    }
}
