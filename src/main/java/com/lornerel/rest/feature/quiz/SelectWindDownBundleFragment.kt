/*
 * Shows a Compose screen for choosing a wind-down bundle made of a sound and a color, and reports
 * the choice as a step result. The step object comes from the fragment arguments written by
 * newInstance, and its parameters build the scope in which the view model is resolved. Screen
 * events go to the view model for selecting and previewing a bundle. The confirm, skip and paywall
 * branches stop the preview first, then either report a result or launch a paywall coroutine. A
 * back press also stops the preview before it is passed on to the activity.
 */
package com.lornerel.rest.feature.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.produceState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.analytics.ScreenSourceId
import co.vallenor.rest.domain.model.longValue
import co.vallenor.android.utils.extensions.requireArgParcelable
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.di2.toIoTDeviceScope
import org.koin.android.ext.android.inject
import app.paywall2.LaunchPaywallCoroutine
import app.paywall2.PaywallIntentFactory
import paywall3.PlacementType
import app.quiz.WindDownBundlesViewModel
import quiz.composable.ScreenState
import quiz.composable.SelectWindDownBundleScreen
import app.composables2.appRoot
import com.lornerel.rest.base.extensions.scopedViewModel
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.safeDrawing

class SelectWindDownBundleFragment : Fragment() {

    /**
     * Read from the arguments under STEP_ARGS, the key newInstance writes, so the fragment should
     * be created through newInstance.
     */
    private val stepArgs: SelectWindDownStep by requireArgParcelable(STEP_ARGS)

    /**
     * Lazy, so the scope is built once, on first use, when the arguments are already attached;
     * quizViewModel's scope lambda is what first reads it.
     */
    private val windDownConfig by lazy {
        stepArgs.params.toIoTDeviceScope()
    }

    /**
     * A Koin-injected PaywallIntentFactory, used only as the factory for LaunchPaywallCoroutine in
     * the ErrorState branch.
     */
    private val windDownViewModel by inject<PaywallIntentFactory>()

    // The view model is resolved inside the scope built from the step parameters.
    private val quizViewModel: WindDownBundlesViewModel by scopedViewModel(
        scope = { windDownConfig }
    )

    /**
     * lateinit because the callback object disables itself through this property; it is assigned
     * in onCreate, before any back press can arrive.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                quizViewModel.stopPreview()
                // Disabled before calling onBackPressed again, so the dispatcher skips this
                // callback and performs the default back handling instead of calling it in a loop.
                onBackPressedCallback.isEnabled = false
                requireActivity().onBackPressed()
            }
        }
        // Registered with the fragment as lifecycle owner, so it is active only while the fragment
        // is at least started and is removed when it is destroyed.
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
                    // Starts as an empty list and is replaced once loadWindDownBundles returns, so
                    // the screen first draws with no bundles.
                    val bundles by produceState(initialValue = emptyList()) {
                        value = quizViewModel.loadWindDownBundles()
                    }

                    val selectedBundle by quizViewModel.selectedBundle.collectAsState()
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
                            is ScreenState.ChooseBundle -> quizViewModel.toggleSelectedBundle(state.bundle)

                            // Acts as the confirm action: with no selected bundle it throws
                            // IllegalArgumentException instead of reporting a result.
                            ScreenState.LoadingState -> {
                                quizViewModel.stopPreview()
                                val bundle = quizViewModel.selectedBundle.value
                                val result = bundle?.let {
                                    // The result carries only the sound id and the color id of the
                                    // selection, each converted with longValue.
                                    WindDownBundleResult.WindDownBundle(
                                        it.sound.id.longValue(),
                                        it.color.id.longValue()
                                    )
                                } ?: throw IllegalArgumentException("A wind down must be selected")
                                setStepResult(stepArgs, result)
                            }

                            // Reports Skip, which needs no selection.
                            ScreenState.EmptyState -> {
                                quizViewModel.stopPreview()
                                setStepResult(stepArgs, WindDownBundleResult.Skip)
                            }
                            ScreenState.ErrorState -> {
                                quizViewModel.stopPreview()
                                val activity = requireActivity()
                                // Runs on the activity's lifecycleScope rather than the
                                // fragment's. The built LaunchPaywallCoroutine is invoked with the
                                // launched coroutine's scope.
                                activity.lifecycleScope.launch {
                                    LaunchPaywallCoroutine(
                                        factory = windDownViewModel,
                                        activity = activity,
                                        device = stepArgs.params,
                                        source = ScreenSourceId.OnboardingWindDown,
                                        packageId = null,
                                        placementType = PlacementType.General
                                    )(this)
                                }
                            }
                            is ScreenState.PreviewBundle -> quizViewModel.previewClicked(state.bundle)
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val STEP_ARGS = "SelectWindDownBundleFragment.STEP_ARGS"

        /**
         * Puts the step under STEP_ARGS, the same key stepArgs reads back.
         */
        fun newInstance(step: SelectWindDownStep) = SelectWindDownBundleFragment().apply {
            arguments = bundleOf(
                STEP_ARGS to step
            )
        }
    }
}
