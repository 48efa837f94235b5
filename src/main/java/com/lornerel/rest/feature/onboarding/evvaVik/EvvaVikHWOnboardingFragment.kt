/*
 * Hardware onboarding screen for one device, identified by a MAC address passed as an argument. It
 * collects device state from a remote view model scoped to that device and turns power and sound
 * changes into events on the activity-scoped onboarding view model. That view model's navigation
 * LiveData decides which step texts fade in or out, and its UI state LiveData supplies the texts
 * and whether the skip button shows. The entry point read from the activity intent decides whether
 * step views are logged and whether the first step is skipped at start. After setup completes, a
 * finished flag stops steps from being shown again.
 */
package com.lornerel.rest.feature.onboarding.evvaVik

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
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ScreenFlag
import device.state.NightlightDeviceState
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.rest.R
import com.lornerel.rest.databinding.FragmentEvvaVikHardwareOnboardingBinding
import com.lornerel.rest.feature.onboarding.OnboardingViewModel
import com.lornerel.rest.feature.onboarding.viewModel.HardwareOnboardingViewModel
import app.di2.IoTDeviceScope
import app.ui6.fadeIn
import app.ui6.fadeOut
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.scopedViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import logging.Logger
import onboarding.OnboardingStep
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import app.evvavik.viewmodel.EvvaVikRemoteViewModel
import ui.player.BaseFragment
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class EvvaVikHWOnboardingFragment : BaseFragment(R.layout.fragment_rest_mini_hardware_onboarding) {
    companion object {
        /**
         * Stores the MAC under the same key that macAddress reads, so renaming one side alone
         * makes the lazy read throw.
         */
        fun newInstance(macAddress: String): EvvaVikHWOnboardingFragment =
            EvvaVikHWOnboardingFragment().apply {
                arguments = bundleOf(
                    "HardwareOnboardingFragment.arg.mac_address" to macAddress,
                )
            }
    }

    /**
     * Set only by onSetupComplete; after that, showStepOne and showStepTwo return early, so a late
     * navigation event cannot bring step text back.
     */
    private var finished = false
    /**
     * Never reset, so only the first power-on sends StepCompleted.
     */
    private var wasPoweredOn = false
    /**
     * Null until the first device state arrives, so the first state can never count as a sound
     * change.
     */
    private var lastSoundContent: SoundContent? = null

    /**
     * Resolved on first access; requireNotNull throws IllegalArgumentException with the message
     * below if the argument is absent.
     */
    private val macAddress: String by lazy {
        requireNotNull(arguments?.getString("HardwareOnboardingFragment.arg.mac_address")) {
            "missing arg with key: HardwareOnboardingFragment.arg.mac_address"
        }
    }
    private val binding by viewBinding(FragmentEvvaVikHardwareOnboardingBinding::bind)

    /**
     * Created once from macAddress; setupViewModel uses this same instance as its scope and takes
     * the device name from it as a parameter.
     */
    private val controller by lazy { IoTDeviceScope(macAddress) }

    private val analytics by inject<MultiProviderAnalytics>()

    private val setupViewModel: EvvaVikRemoteViewModel by scopedViewModel(
        scope = { controller },
        parameters = { parametersOf(controller.getIoTDevice().name) },
    )
    private val onboardingViewModel: HardwareOnboardingViewModel by activityViewModel()

    /**
     * Read fresh on every access; throws IllegalStateException if there is no activity, or if the
     * extra is missing or of another type.
     */
    val source: OnboardingViewModel.OnboardingEntryPoint
        get() {
            val value = activity
                ?.intent
                ?.getSerializableExtra("HardwareOnboardingActivity.extra.source")

            return value as? OnboardingViewModel.OnboardingEntryPoint
                ?: throw IllegalStateException("source required")
        }

    /**
     * Branch order matters. With previous content A and a new state with content B and power on,
     * only HelpRequested is sent and wasPoweredOn stays false. With unchanged content and the
     * first power-on, StepCompleted is sent. With power off after an earlier power-on, StepSkipped
     * is sent.
     */
    private fun onDeviceStateChanged(deviceState: NightlightDeviceState) {
        when {
            lastSoundContent != null && deviceState.soundContent != lastSoundContent -> onboardingViewModel.handleEvent(OnboardingViewModel.OnboardingEvent.HelpRequested)
            deviceState.isPowerOn -> if (!wasPoweredOn) {
                wasPoweredOn = true
                onboardingViewModel.handleEvent(OnboardingViewModel.OnboardingEvent.StepCompleted)
            }
            // Fires on every powered-off state after the first power-on, so StepSkipped can be
            // sent repeatedly.
            wasPoweredOn -> onboardingViewModel.handleEvent(OnboardingViewModel.OnboardingEvent.StepSkipped)
        }

        // Updated after every state, whichever branch ran, so the next state is always compared
        // with the last one.
        lastSoundContent = deviceState.soundContent
    }

    /**
     * Bound to closeButton; logs the skip before telling the view model.
     */
    private fun onPowerClick(view: View) {
        analytics.logHwOnboardingSkipped(Product.REST_MINI)

        onboardingViewModel.handleEvent(OnboardingViewModel.OnboardingEvent.StepSkipped)
    }

    /**
     * Bound to continueButton, which onSetupComplete enables.
     */
    private fun onCloseClick(view: View) {
        activity?.finish()
    }

    private fun hideStepOne() {
        binding.stepOneTextView.fadeOut()
        binding.bulletOneTextView.fadeOut()
    }

    private fun hideStepTwo() {
        binding.stepTwoTextView.fadeOut()
        binding.bulletTwoTextView.fadeOut()
    }

    /**
     * The hide helpers have no finished check, so they still run after completion.
     */
    private fun hideStepThree() {
        binding.stepThreeTextView.fadeOut()
        binding.bulletThreeTextView.fadeOut()
    }
    private fun showStepOne() {
        if (finished) return
        binding.stepOneTextView.fadeIn()
        binding.bulletOneTextView.fadeIn()
    }

    private fun showStepTwo() {
        if (finished) return
        binding.stepTwoTextView.fadeIn()
        binding.bulletTwoTextView.fadeIn()
    }

    /**
     * Reached when navigation emits OpenHardwareOnboarding; it hides all three steps before
     * setting finished.
     */
    fun onSetupComplete() {
        if (source == OnboardingViewModel.OnboardingEntryPoint.ONBOARDING_FLOW) {
            analytics.logRiotStepViewed(Product.REST_MINI, OnboardingStep.CONTINUE)
        }

        hideStepOne()
        hideStepTwo()
        hideStepThree()

        finished = true
        binding.continueButton.isEnabled = true
        binding.closeButton.visibility = View.GONE
    }

    fun showSkipButton() {
        binding.closeButton.visibility = View.VISIBLE
    }

    /**
     * Reached on OpenOnboardingFlow; it shows step two and hides step three.
     */
    fun showTurnOffStep() {
        if (source == OnboardingViewModel.OnboardingEntryPoint.ONBOARDING_FLOW) {
            analytics.logRiotStepViewed(Product.REST_MINI, OnboardingStep.PRESS_HOLD_TO_TURN_OFF)
        }
        showStepTwo()
        hideStepThree()
    }

    /**
     * Reached on CloseOnboarding; it shows step one and hides step two.
     */
    fun showTapNextStep() {
        if (source == OnboardingViewModel.OnboardingEntryPoint.ONBOARDING_FLOW) {
            analytics.logRiotStepViewed(Product.REST_MINI, OnboardingStep.TAP_TO_NEXT_SOUND)
        }
        showStepOne()
        hideStepTwo()
    }

    /**
     * Runs on every start, so the analytics event, the timer start or the StepSkipped event
     * repeats each time the fragment returns to the foreground.
     */
    override fun onStart() {
        super.onStart()

        Logger.i { "Starting EvvaVik HardwareOnboardingFragment" }

        // Clears the pending one-time event for this screen and session.
        onboardingViewModel.clearPendingOneTimeEvent(ScreenFlag.REST_MINI_HW_ONBOARDING, macAddress)

        if (source == OnboardingViewModel.OnboardingEntryPoint.ONBOARDING_FLOW) {
            analytics.logRiotStepViewed(Product.REST_MINI, OnboardingStep.TAP_TO_TURN_ON)
            onboardingViewModel.startCloseButtonTimer()
        } else {
            binding.titleTextView.text = getString(R.string.using_rest_mini)
            binding.continueButton.text = getString(R.string.done)
            // Outside the onboarding flow, the first step is skipped at once.
            onboardingViewModel.handleEvent(OnboardingViewModel.OnboardingEvent.StepSkipped)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Follow the device state while the view is at least started
        val owner = viewLifecycleOwner
        // repeatOnLifecycle cancels the collection when the view drops below STARTED and restarts
        // it on return, so device states are handled only while the screen is started.
        owner.lifecycleScope.launch {
            owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                setupViewModel.deviceStateFlow.collect(::onDeviceStateChanged)
            }
        }

        onboardingViewModel.onboardingSteps.observe(viewLifecycleOwner) { step ->
            when (step) {
                OnboardingViewModel.OnboardingNavigation.CloseOnboarding -> showTapNextStep()
                OnboardingViewModel.OnboardingNavigation.OpenOnboardingFlow -> showTurnOffStep()
                OnboardingViewModel.OnboardingNavigation.OpenHardwareOnboarding -> onSetupComplete()
            }
        }

        // showSkip can only make closeButton visible; only onSetupComplete hides it. Step texts
        // are parsed as HTML in legacy mode.
        onboardingViewModel.uiState.observe(viewLifecycleOwner) { state ->
            if (state.showSkip) showSkipButton()

            binding.stepOneTextView.text = HtmlCompat.fromHtml(state.stepOneText, HtmlCompat.FROM_HTML_MODE_LEGACY)
            binding.stepTwoTextView.text = HtmlCompat.fromHtml(state.stepTwoText, HtmlCompat.FROM_HTML_MODE_LEGACY)
            binding.stepThreeTextView.text = HtmlCompat.fromHtml(state.stepThreeText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        binding.closeButton.setOnClickListener { onPowerClick(it) }
        binding.continueButton.setOnClickListener { onCloseClick(it) }

        // Hands the three step string resources to the view model; the step texts come back
        // through the uiState observer above.
        onboardingViewModel.showMessage(
            R.string.rest_mini_hardware_step_1,
            R.string.rest_mini_hardware_step_2,
            R.string.rest_mini_hardware_step_3
        )
    }
}
