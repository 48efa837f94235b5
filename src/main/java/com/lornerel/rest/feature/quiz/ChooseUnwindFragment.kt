/*
 * Hosts a Compose screen where the user picks or previews a wind-down choice backed by
 * ChooseUnwindViewModel. The selection, UI state and preview state flow into chooseUnwindScreen,
 * and each ContentState callback is routed back to the view model. Depending on the state, it
 * toggles a selection, starts a preview, completes the quiz step with a bundle or a skip, or opens
 * a paywall. The step arguments come from newInstance. The view model's scope is derived from
 * those arguments, so arguments must be set before the view model is first used. Every exit path
 * stops the preview first, including back presses.
 */
package com.lornerel.rest.feature.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.analytics.ScreenSourceId
import app.composables2.HatchAppRoot
import app.di2.toIoTDeviceScope
import app.paywall2.LaunchPaywallCoroutine
import app.paywall2.PaywallIntentFactory
import paywall3.PlacementType
import app.quiz.ChooseUnwindViewModel
import app.ui5.setContentWithLifecycle
import com.lornerel.rest.base.extensions.scopedViewModel
import co.vallenor.android.utils.extensions.requireArgParcelable
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf
import quiz.composable.ContentState
import quiz.composable.chooseUnwindScreen

/**
 * Choose an Unwind. User picks a background image + sound
 */
internal class ChooseUnwindFragment : Fragment() {

    /**
     * Assigned in onCreate and read inside its own handler, so it can disable itself.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Throws if the fragment was created without newInstance, because STEP_ARGS would be missing.
     */
    private val stepArgs: SelectWindDownStep by requireArgParcelable(STEP_ARGS)

    /**
     * Built on first use from the step params. It only serves as the scope for quizViewModel.
     */
    private val analytics by lazy {
        stepParams.toIoTDeviceScope()
    }

    /**
     * Holds the PaywallIntentFactory from Koin, which is passed as the factory when a paywall is
     * launched.
     */
    private val windDownViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<PaywallIntentFactory>()
    }

    /**
     * First access evaluates analytics, which in turn reads stepArgs.
     */
    private val quizViewModel by scopedViewModel<ChooseUnwindViewModel>(
        scope = { analytics }
    )

    private val stepParams
        get() = stepArgs.params

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                quizViewModel.stopPreview()
                // Disabling before re-dispatching stops the activity's back handling from calling
                // this same callback again in a loop.
                onBackPressedCallback.isEnabled = false
                requireActivity().onBackPressed()
            }
        }

        // Binding to the fragment's lifecycle removes the callback when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ComposeView(
        context = inflater.context
    ).apply {
        // Compose content follows the view lifecycle, not the fragment lifecycle.
        setContentWithLifecycle(lifecycleOwner = viewLifecycleOwner) {
            HatchAppRoot {
                val selected by quizViewModel.selected.collectAsState()
                val uiState by quizViewModel.uiState.collectAsState()
                val previewed by quizViewModel.previewed.collectAsState()
                // Previews launched here are cancelled when the screen leaves composition.
                val scope = rememberCoroutineScope()

                chooseUnwindScreen(
                    modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
                    uiState = uiState,
                    selected = selected,
                    previewed = previewed,
                    onContentChange = {
                        when (it) {
                            is ContentState.ChooseContent -> with(quizViewModel) {
                                toggleSelection(it.content)
                            }

                            is ContentState.PreviewContent -> scope.launch {
                                quizViewModel.previewClicked(it.content)
                            }

                            // Loading completes the step with the current selection.
                            ContentState.Loading -> with(quizViewModel) {
                                stopPreview()

                                // Completing without a selection is treated as a programming error
                                // and crashes.
                                val payload = quizViewModel.selected.value
                                    ?: throw IllegalArgumentException("A wind down must be selected")

                                // Uses the default passResultToActivity = true, so the bundle
                                // reaches the activity under QUIZ_STEP_REQUEST_KEY.
                                setStepResult(
                                    step = stepArgs,
                                    result = WindDownBundleResult.WindDownBundle(
                                        soundId = payload.soundId,
                                        colorId = payload.colorId
                                    )
                                )
                            }

                            // Empty completes the step with Skip and needs no selection.
                            ContentState.Empty -> with(quizViewModel) {
                                stopPreview()
                                setStepResult(
                                    step = stepArgs,
                                    result = WindDownBundleResult.Skip
                                )
                            }

                            ContentState.Error -> with(quizViewModel) {
                                stopPreview()
                                val activity = requireActivity()

                                // Launched in the activity's scope so the paywall flow outlives
                                // this fragment's view. The factory result is then invoked with
                                // that coroutine scope.
                                activity.lifecycleScope.launch {
                                    LaunchPaywallCoroutine(
                                        factory = windDownViewModel,
                                        activity = activity,
                                        device = stepParams,
                                        source = ScreenSourceId.OnboardingWindDown,
                                        packageId = null,
                                        placementType = PlacementType.General
                                    )(this)
                                }
                            }
                        }
                    }
                )
            }
        }
    }

    companion object {
        private const val STEP_ARGS = "ChooseUnwindFragment.STEP_ARGS"

        /**
         * The step is stored under STEP_ARGS, where stepArgs reads it back.
         */
        fun newInstance(step: SelectWindDownStep) = ChooseUnwindFragment().apply {
            arguments = bundleOf(
                STEP_ARGS to step
            )
        }
    }
}
