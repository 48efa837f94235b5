/*
 * Runs a guided setup screen for a Restore device, with the layout inflated from a view binding
 * and hosted inside a Compose root. Device state from restoreViewModel is turned into onboarding
 * events sent to onboardingViewModel. That view model's navigation and UI state, observed here,
 * then show or hide the step texts, reveal the skip button, or enable continue. Two flags tie
 * these paths together: hasSentFirstStep and isCompleted. onViewCreated registers the observers
 * and loads the step messages, and onStart then starts the close-button timer or sends an
 * immediate skip, depending on the step arguments.
 */
package com.lornerel.rest.feature.quiz

import analytics.bridge.MultiProviderAnalytics
import analytics.bridge.logHwOnboardingSkipped
import analytics.bridge.logRiotStepViewed
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.TopAppBar
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ui.player.BaseFragment
import app.extensions.EmptyBundleSupplier
import co.vallenor.rest.domain.Product
import device.state.NightlightDeviceState
import com.lornerel.rest.R
import com.lornerel.rest.feature.onboarding.OnboardingViewModel
import com.lornerel.rest.feature.onboarding.viewModel.HardwareOnboardingViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import app.databinding.RestoreHardwareOnboardingBinding
import app.di2.toIoTDeviceScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import logging.AppLogger
import onboarding.OnboardingStep
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.trigger.TriggerType
import app.composables2.HatchAppRoot
import app.ui6.hide
import app.ui6.show
import com.lornerel.rest.base.extensions.scopedViewModel

class RestoreHWOnboardingFragment : BaseFragment() {

    /**
     * Resolved on first use and fails with an IllegalArgumentException carrying the key if the
     * arguments lack it. On API 33 and up the typed getParcelable is used, and on older versions
     * the deprecated untyped overload is used.
     */
    private val stepArgs: RestoreHWOnBoardingStep by lazy {
        requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("RestoreHWOnboardingV2Fragment.STEP_ARGS", RestoreHWOnBoardingStep::class.java)
            } else {
                @Suppress("DEPRECATION") arguments?.getParcelable("RestoreHWOnboardingV2Fragment.STEP_ARGS")
            }
        ) { "missing arg with key: RestoreHWOnboardingV2Fragment.STEP_ARGS" }
    }

    companion object {
        /**
         * The bundle key must match the one read by stepArgs, or the first access to stepArgs
         * throws.
         */
        fun newInstance(step: RestoreHWOnBoardingStep): RestoreHWOnboardingFragment {
            val fragment = RestoreHWOnboardingFragment()
            fragment.arguments = bundleOf("RestoreHWOnboardingV2Fragment.STEP_ARGS" to step)
            return fragment
        }
    }

    /**
     * Inflated once and reused when the view is recreated. NONE skips locking, so it must be
     * touched from one thread only.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        RestoreHardwareOnboardingBinding.inflate(layoutInflater)
    }

    /**
     * Set by the first ROUTINE update and never reset. It makes later NONE updates report
     * StepSkipped.
     */
    private var hasSentFirstStep = false

    /**
     * Once true, showStepOne and showStepTwo do nothing, so late navigation events cannot bring
     * the steps back after completion.
     */
    private var isCompleted: Boolean = false

    /**
     * Built from the step params and used as the Koin scope that owns restoreViewModel.
     */
    private val deviceScope by lazy {
        stepArgs.params.toIoTDeviceScope()
    }

    private val tracker: MultiProviderAnalytics by inject()

    private val restoreViewModel: RestoreRemoteViewModel by scopedViewModel(
        state = EmptyBundleSupplier,
        scope = { deviceScope },
        parameters = { parametersOf(stepArgs.params.id) }
    )

    private val onboardingViewModel: HardwareOnboardingViewModel by viewModel()

    private fun isRestoreActive() = stepArgs.isOnBoardingComplete

    private fun onDeviceStateChanged(deviceState: NightlightDeviceState) {
        when (deviceState.playing) {
            TriggerType.ROUTINE -> {
                // The one-based current step becomes a zero-based index clamped at 0. For example,
                // currentStepIndex 3 gives 2, while null, 0 or 1 all give 0.
                val index = maxOf((deviceState.currentStepIndex ?: 0) - 1, 0)

                deviceState.routine?.steps?.get(index)?.let { zalteLio ->
                    binding.stepNameTextView.text = zalteLio.name
                    binding.stepNameTextView.visibility = View.VISIBLE
                }

                // Send first step event when routine starts
                if (!hasSentFirstStep) {
                    hasSentFirstStep = true
                    onboardingViewModel.handleEvent(OnboardingViewModel.OnboardingEvent.StepCompleted)
                    // Returning here keeps the very first routine update from reaching the help or
                    // hide branch below, so the step name stays visible.
                    return
                }

                // On later updates, an index of 1 or more (currentStepIndex 2 or more) asks for
                // help. Otherwise the name set above is hidden again.
                if (index >= 1) {
                    onboardingViewModel.handleEvent(OnboardingViewModel.OnboardingEvent.HelpRequested)
                } else {
                    // Just hide the step name display
                    binding.stepNameTextView.visibility = View.INVISIBLE
                }
            }

            TriggerType.NONE -> {
                // Only if the routine was active before
                if (hasSentFirstStep) {
                    // A NONE seen before any routine only hides the name. After a routine, every
                    // NONE sends StepSkipped.
                    onboardingViewModel.handleEvent(OnboardingViewModel.OnboardingEvent.StepSkipped)
                }

                binding.stepNameTextView.visibility = View.INVISIBLE
            }

            else -> {
                // Any other trigger type hides the step name without sending an event.
                binding.stepNameTextView.visibility = View.INVISIBLE
            }
        }
    }

    private fun showStepOne() {
        if (isCompleted) return
        binding.stepOneTextView.show()
        binding.bulletOneTextView.show()
    }

    private fun showStepTwo() {
        if (isCompleted) return
        binding.stepTwoTextView.show()
        binding.bulletTwoTextView.show()
    }

    /**
     * The hide helpers are not guarded by isCompleted, so they always act.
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
     * Logs the CONTINUE step and hides all three steps. It then sets isCompleted so the show
     * helpers stop working, enables continue and removes the close button.
     */
    fun showCompletedState() {
        tracker.logRiotStepViewed(Product.RESTORE, OnboardingStep.CONTINUE)
        hideStepOne()

        hideStepThree()
        hideStepTwo()

        isCompleted = true

        binding.continueButton.isEnabled = true
        binding.closeButton.visibility = View.GONE
    }

    /**
     * This only ever shows the button; within this class only showCompletedState hides it.
     */
    fun showSkipButton() {
        binding.closeButton.visibility = View.VISIBLE
    }

    /**
     * Reveals step two and hides step three, unless already completed.
     */
    fun onTurnedOff() {
        tracker.logRiotStepViewed(Product.RESTORE, OnboardingStep.TAP_TO_TURN_OFF)
        showStepTwo()
        hideStepThree()
    }

    /**
     * Reveals step one and hides step two, unless already completed.
     */
    fun onSkipAhead() {
        tracker.logRiotStepViewed(Product.RESTORE, OnboardingStep.TAP_TO_SKIP_AHEAD)

        showStepOne()
        hideStepTwo()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The empty BackHandler consumes back presses while this content is composed.
        return ComposeView(inflater.context).apply {
            setContent {
                // Back presses are ignored on this screen
                BackHandler {}
                HatchAppRoot {
                    Column(
                        modifier = Modifier
                            .windowInsetsPadding(WindowInsets.systemBars)
                            .fillMaxSize()
                    ) {
                        TopAppBar(modifier = Modifier) {}
                        // Because binding is cached, its root may still be attached to a previous
                        // parent. It is detached first, since Android throws when a view that
                        // already has a parent is added again.
                        AndroidView(
                            factory = {
                                (binding.root.parent as? ViewGroup)?.removeView(binding.root)
                                binding.root
                            },
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        AppLogger.d("Starting Restore HW Onboarding")

        // This runs on every start, so returning to the screen restarts the timer or sends
        // StepSkipped again.
        if (isRestoreActive()) {
            tracker.logRiotStepViewed(Product.RESTORE, OnboardingStep.TAP_TO_START_ROUTINE)
            onboardingViewModel.startCloseButtonTimer()
        } else {
            binding.titleTextView.text = getString(R.string.using_restore)
            binding.continueButton.text = getString(R.string.done)
            onboardingViewModel.handleEvent(OnboardingViewModel.OnboardingEvent.StepSkipped)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection runs only while the view is at least STARTED and restarts on each start.
        // filterNotNull drops null states before they reach onDeviceStateChanged.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                restoreViewModel.deviceStateFlow.filterNotNull().collect(::onDeviceStateChanged)
            }
        }

        // Translates navigation values into screen changes; values not listed are ignored.
        onboardingViewModel.onboardingSteps.observe(viewLifecycleOwner) { steps ->
            when (steps) {
                OnboardingViewModel.OnboardingNavigation.OpenHardwareOnboarding -> {
                    showCompletedState()
                }

                OnboardingViewModel.OnboardingNavigation.OpenOnboardingFlow -> {
                    onTurnedOff()
                }

                OnboardingViewModel.OnboardingNavigation.CloseOnboarding -> {
                    onSkipAhead()
                }

                else -> {}
            }
        }


        // A false showSkip leaves the button as it is. The three texts are parsed as HTML in
        // legacy mode, so markup in the strings is rendered.
        onboardingViewModel.uiState.observe(viewLifecycleOwner) { state ->
            if (state.showSkip) {
                showSkipButton()
            }
            binding.stepOneTextView.text = HtmlCompat.fromHtml(state.stepOneText, HtmlCompat.FROM_HTML_MODE_LEGACY)
            binding.stepTwoTextView.text = HtmlCompat.fromHtml(state.stepTwoText, HtmlCompat.FROM_HTML_MODE_LEGACY)
            binding.stepThreeTextView.text = HtmlCompat.fromHtml(state.stepThreeText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        // Logs the skip and sends the same StepSkipped event as a routine that stops.
        binding.closeButton.setOnClickListener {
            tracker.logHwOnboardingSkipped(Product.RESTORE)
            onboardingViewModel.handleEvent(OnboardingViewModel.OnboardingEvent.StepSkipped)

        }

        // Hands stepArgs with a Unit payload to setStepResult from BaseFragment.
        binding.continueButton.setOnClickListener {
            setStepResult(stepArgs, Unit)
        }

        // Passes the three step string resources to the view model. The uiState observer above
        // renders whatever step texts it then emits.
        onboardingViewModel.showMessage(R.string.restore_hardware_step_1,R.string.restore_hardware_step_2,R.string.restore_hardware_step_3)
    }
}
