package com.lornerel.rest.feature.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.analytics.ScreenSourceId
import co.vallenor.rest.domain.model.resolvedId
import composeutil.loadedState
import app.di2.toIoTDeviceScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import app.paywall2.PaywallIntentFactory
import paywall.launchPaywall
import paywall3.PlacementType
import app.quiz.WindDownBundlesViewModel
import quiz.composable.ScreenState
import quiz.composable.SelectWindDownBundleScreen
import app.composables2.appRoot
import viewmodel.viewModel
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.safeDrawing

class SelectWindDownBundleFragment : Fragment() {

    /**
     * Lazy, so the arguments are read on first use; the fragment must be created through
     * newInstance so they exist by then.
     */
    private val stepArgs by lazy {
        argument<SelectWindDownStep>(STEP_ARGS)
    }

    private val windDownConfig by lazy {
        stepArgs.params.toIoTDeviceScope()
    }

    private val windDownViewModel by inject<PaywallIntentFactory>()

    // The view model is resolved inside the scope built from the step parameters.
    private val quizViewModel by viewModel<WindDownBundlesViewModel>(
        scope = { windDownConfig.scope }
    ) {
        // The order of parameters (source, then device) must match what the view model's
        // definition expects.
        parametersOf(stepArgs.params.source, stepArgs.params.device)
    }

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Any playing preview is stopped before the screen is left by back navigation.
                quizViewModel.stopPreview()
                // Disable this callback before re-dispatching, or the activity's back press would
                // route straight back here and loop.
                onBackPressedCallback.isEnabled = false
                requireActivity().onBackPressed()
            }
        }
        // Registered with this fragment as lifecycle owner, so the callback is only active while
        // the fragment is started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this, onBackPressedCallback
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ComposeView {
        return ComposeView(inflater.context).apply {
            setContent {
                appRoot {

                    val playableState by quizViewModel.playableState.collectAsState()
                    val subscribedState by quizViewModel.subscribedState.collectAsState()
                    // Shows an empty list until loadBundles returns.
                    val bundles by loadedState(emptyList()) {
                        quizViewModel.loadBundles()
                    }

                    val selectedBundle by quizViewModel.selectedBundleState.collectAsState()
                    val previewingBundle by quizViewModel.previewBundle.collectAsState()
                    val modifier = Modifier
                        .windowInsetsPadding(
                            WindowInsets.safeDrawing
                        )

                    SelectWindDownBundleScreen(
                        modifier,
                        playableState,
                        subscribedState,
                        selectedBundle,
                        previewingBundle,
                        bundles,
                    ) { state ->
                        when (state) {
                            is ScreenState.ChooseBundleState -> quizViewModel.toggleSelectedBundle(state.bundle)

                            ScreenState.LoadingState -> {
                                quizViewModel.stopPreview()
                                // Reads the view model's current selection, not the composed
                                // snapshot, so a toggle made just before continuing is included.
                                val bundle = quizViewModel.selectedBundleState.value
                                val result = bundle?.let {
                                    WindDownBundleResult.WindDownBundle(
                                        it.sound.contentId.resolvedId,
                                        it.color.contentId.resolvedId
                                    )
                                } ?: throw IllegalArgumentException("A wind down must be selected")
                                setStepResult(stepArgs, result)
                            }

                            // Every exit path stops the preview before handing off.
                            ScreenState.EmptyState -> {
                                quizViewModel.stopPreview()
                                // Skipping reports a result with no bundle ids.
                                setStepResult(stepArgs, WindDownBundleResult.Skip)
                            }
                            ScreenState.ErrorState -> {
                                quizViewModel.stopPreview()
                                windDownViewModel.launchPaywall(
                                    activity = requireActivity(),
                                    params = stepArgs.params,
                                    sourceId = ScreenSourceId.OnboardingWindDown,
                                    placementType = PlacementType.General,
                                )
                            }
                            is ScreenState.PreviewBundleState -> quizViewModel.previewClicked(state.bundle)
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val STEP_ARGS = "SelectWindDownBundleFragment.STEP_ARGS"

        fun newInstance(step: SelectWindDownStep) = SelectWindDownBundleFragment().apply {
            arguments = bundleOf(
                STEP_ARGS to step
            )
        }
    }
}
