/*
 * Runs a three-step onboarding for a Restore device and advances it from the device's live
 * playback state. RestoreRemoteViewModel reports device state, and onDeviceStateChanged turns that
 * state into step events for HardwareOnboardingViewModel. That view model sends back side effects
 * that fade step rows in or out, plus a model carrying the step texts and whether to show skip.
 * Interactive steps wait for a routine to start, advance and stop. Non-interactive steps jump
 * straight to completion in onStart. The continue button then hands the step back through
 * setQuizResult.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.TopAppBar
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import co.vallenor.android.utils.extensions.animateAlphaOff
import co.vallenor.android.utils.extensions.animateAlphaOn
import co.vallenor.android.utils.extensions.requireArgParcelable
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.systemBarsPadding
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.R
import com.lornerel.rest.analytics.logHWOnboardingStepSkipped
import com.lornerel.rest.analytics.logOnboardingStepViewed
import com.lornerel.rest.analytics.OnboardingStepAnalytics
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.base.RHBFragment
import app.ui5.visibleOrInvisible
import com.lornerel.rest.databinding.FragmentRestoreHardwareOnboardingBinding
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.entity.PendingOneTimeEvent
import com.lornerel.rest.feature.onboarding.HardwareOnboardable
import com.lornerel.rest.feature.onboarding.HardwareOnboardingHelper
import com.lornerel.rest.feature.onboarding.viewModel.HardwareOnboardingViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import com.lornerel.rest.theme.RestAndroidTheme
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class RestoreHWOnboardingV2Fragment : RHBFragment(), HardwareOnboardable {

    /**
     * Read from the arguments bundle that newInstance fills under STEP_ARGS, so create the
     * fragment only through newInstance.
     */
    private val step: HWOnboardingStep by requireArgParcelable(STEP_ARGS)

    private val macAddress
        get() = step.macAddress

    private val isInteractive
        get() = step.isInteractive

    private val binding: FragmentRestoreHardwareOnboardingBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentRestoreHardwareOnboardingBinding.inflate(layoutInflater)
    }

    private val analyticsManager: RHBAnalyticsManager by inject()

    /**
     * The view model is keyed by the step's MAC address, so it is tied to the single device named
     * in the arguments.
     */
    private val remoteViewModel: RestoreRemoteViewModel by viewModel { parametersOf(macAddress) }

    private val onboardingViewModel: HardwareOnboardingViewModel by viewModel()

    /**
     * Set only by showComplete; after that, disableFirstStep and disableSecondStep do nothing, so
     * a late transition cannot fade out a finished step.
     */
    private var onboardingComplete = false
    /**
     * Records that a ROUTINE state has been seen; onDeviceStateChanged uses it to tell the first
     * routine update apart from later ones, and a real stop from an idle device.
     */
    private var wasPlayingRoutine = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view-binding layout is hosted inside Compose so the theme and system-bar padding
        // apply around the existing XML screen.
        return ComposeView(inflater.context).apply {
            setContent {
                // Swallow back presses while onboarding is shown
                BackHandler {}

                RestAndroidTheme {
                    ProvideWindowInsets {
                        Column(
                            modifier = Modifier.fillMaxSize().systemBarsPadding(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            TopAppBar(modifier = Modifier.visibleOrInvisible(false)) {}

                            // binding is lazy and created once, so this factory always returns the
                            // same root view for this fragment instance.
                            AndroidView(factory = { binding.root }, modifier = Modifier.fillMaxSize())
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skipping logs the event and sends the final step event, so the state machine goes
        // straight to completion.
        binding.closeButton.setOnClickListener {
            analyticsManager.logHWOnboardingStepSkipped(HBProduct.RESTORE)
            onboardingViewModel.transition(HardwareOnboardingHelper.Event.OnStepThreeComplete)
        }

        // showComplete enables this button, and it returns the same step with a Unit result.
        binding.continueButton.setOnClickListener { setQuizResult(step, Unit) }

        // These three string resources become the step texts that hardwareOnboardingLiveData later
        // delivers to the observer below.
        onboardingViewModel.loadInitialState(
            R.string.restore_hardware_step_1,
            R.string.restore_hardware_step_2,
            R.string.restore_hardware_step_3
        )

        // Observed once per view, not on every onStart, so returning to the screen adds no
        // duplicate observers.
        remoteViewModel.deviceStateLiveData.observe(
            viewLifecycleOwner,
            Observer {
                onDeviceStateChanged(it)
            }
        )

        // Each side effect maps to one show method; those methods fade the previous row out and
        // the next row in.
        onboardingViewModel.onboardingTransitionsLiveData.observe(viewLifecycleOwner) { effect ->
            when (effect) {
                HardwareOnboardingHelper.SideEffect.ShowStepTwo -> showStepTwo()
                HardwareOnboardingHelper.SideEffect.ShowStepThree -> showStepThree()
                HardwareOnboardingHelper.SideEffect.ShowComplete -> showComplete()
            }
        }

        onboardingViewModel.hardwareOnboardingLiveData.observe(viewLifecycleOwner) { model ->
            if (model.showSkip) showSkip()
            // The texts are parsed as HTML, so the step strings can carry inline markup.
            binding.stepOneTextView.text = HtmlCompat.fromHtml(model.stepOneText, HtmlCompat.FROM_HTML_MODE_LEGACY)
            binding.stepTwoTextView.text = HtmlCompat.fromHtml(model.stepTwoText, HtmlCompat.FROM_HTML_MODE_LEGACY)
            binding.stepThreeTextView.text = HtmlCompat.fromHtml(model.stepThreeText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    override fun onStart() {
        super.onStart()
        Timber.d("Starting Restore HW Onboarding")

        // Runs on every start, clearing this device's pending RESTORE_HW_ONBOARDING event once the
        // screen is seen.
        onboardingViewModel.clearPendingOneTimeEvent(PendingOneTimeEvent.Event.RESTORE_HW_ONBOARDING, remoteViewModel.macAddress)

        // Interactive steps log the first step and start the close-button timer. Other steps
        // change the title and button text, then complete at once.
        if (isInteractive) {
            analyticsManager.logOnboardingStepViewed(HBProduct.RESTORE, OnboardingStepAnalytics.TAP_TO_START_ROUTINE)
            onboardingViewModel.startCloseButtonTimer()
        } else {
            binding.titleTextView.text = getString(R.string.using_restore)
            binding.continueButton.text = getString(R.string.done)
            onboardingViewModel.transition(HardwareOnboardingHelper.Event.OnStepThreeComplete)
        }
    }

    private fun onDeviceStateChanged(deviceState: NightlightDevice.State) {
        when (deviceState.playing) {
            Playing.ROUTINE -> {
                // currentStepIndex is treated as one-based and clamped. A value of 2 gives index
                // 1, while a value of 0, 1 or null gives index 0.
                val activeStepIndex = ((deviceState.currentStepIndex ?: 0) - 1).coerceAtLeast(0)
                val activeStep = deviceState.routine?.steps?.get(activeStepIndex)
                activeStep?.let {
                    binding.stepNameTextView.text = it.name
                    binding.stepNameTextView.visibility = View.VISIBLE
                }

                // The first ROUTINE update completes step one. Later updates complete step two
                // once the active index reaches 1 (currentStepIndex 2 or more). Otherwise the step
                // name is hidden again, which undoes the visibility set just above.
                if (wasPlayingRoutine.not()) {
                    wasPlayingRoutine = true
                    onboardingViewModel.transition(HardwareOnboardingHelper.Event.OnStepOneComplete)
                } else if (activeStepIndex >= 1) {
                    onboardingViewModel.transition(HardwareOnboardingHelper.Event.OnStepTwoComplete)
                } else {
                    binding.stepNameTextView.visibility = View.INVISIBLE
                }
            }
            // A stop only counts as finishing step three after a routine has been seen playing;
            // NONE before that only hides the step name.
            Playing.NONE -> {
                if (wasPlayingRoutine) {
                    onboardingViewModel.transition(HardwareOnboardingHelper.Event.OnStepThreeComplete)
                }

                binding.stepNameTextView.visibility = View.INVISIBLE
            }
            else -> binding.stepNameTextView.visibility = View.INVISIBLE
        }
    }

    /**
     * Shows the close button, which skips to completion; hardwareOnboardingLiveData calls this
     * whenever the model's showSkip is true.
     */
    override fun showSkip() {
        binding.closeButton.visibility = View.VISIBLE
    }

    override fun showStepTwo() {
        analyticsManager.logOnboardingStepViewed(HBProduct.RESTORE, OnboardingStepAnalytics.TAP_TO_SKIP_AHEAD)
        disableFirstStep()
        showSecondStep()
    }

    override fun showStepThree() {
        analyticsManager.logOnboardingStepViewed(HBProduct.RESTORE, OnboardingStepAnalytics.TAP_TO_TURN_OFF)
        disableSecondStep()
        showThirdStep()
    }

    /**
     * All three rows are shown whatever the earlier path (normal flow, skip or non-interactive).
     * The flag then blocks later fade-outs, continue is enabled and the close button is removed.
     */
    override fun showComplete() {
        analyticsManager.logOnboardingStepViewed(HBProduct.RESTORE, OnboardingStepAnalytics.CONTINUE)
        showFirstStep()
        showThirdStep()
        showSecondStep()
        onboardingComplete = true
        binding.continueButton.isEnabled = true
        binding.closeButton.visibility = View.GONE
    }

    /**
     * Fades step one out as step two begins, unless onboarding has already completed.
     */
    private fun disableFirstStep() {
        if (onboardingComplete) return
        binding.stepOneTextView.animateAlphaOff()
        binding.bulletOneTextView.animateAlphaOff()
    }

    /**
     * Fades step two out as step three begins, with the same completion guard.
     */
    private fun disableSecondStep() {
        if (onboardingComplete) return
        binding.stepTwoTextView.animateAlphaOff()
        binding.bulletTwoTextView.animateAlphaOff()
    }

    private fun showFirstStep() {
        binding.stepOneTextView.animateAlphaOn()
        binding.bulletOneTextView.animateAlphaOn()
    }

    private fun showSecondStep() {
        binding.stepTwoTextView.animateAlphaOn()
        binding.bulletTwoTextView.animateAlphaOn()
    }

    private fun showThirdStep() {
        binding.stepThreeTextView.animateAlphaOn()
        binding.bulletThreeTextView.animateAlphaOn()
    }

    companion object {
        private const val TAG = "RestoreHWOnboardingV2Fragment"
        /**
         * Prefixed with TAG so the argument key is unique to this fragment.
         */
        private const val STEP_ARGS = "$TAG.STEP_ARGS"

        /**
         * Stores the step under STEP_ARGS, where the step delegate reads it back.
         */
        fun newInstance(step: HWOnboardingStep) = RestoreHWOnboardingV2Fragment().apply {
            arguments = bundleOf(
                STEP_ARGS to step
            )
        }
    }
}
