/*
 * Shows a Compose hardware onboarding screen for the device described by a quiz step passed in the
 * fragment arguments. The step's params become an IoT device scope, which scopes the view model;
 * the view model's step list and dismiss flag are collected as Compose state. A done or dismiss on
 * the first step returns a result for the quiz step. On a later step it logs a skip and asks the
 * view model to complete.
 */
package com.lornerel.rest.feature.onboarding.superIot

import analytics.bridge.MultiProviderAnalytics
import analytics.bridge.logHwOnboardingSkipped
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import app.composables2.HatchAppRoot
import app.di2.toIoTDeviceScope
import app.onboarding.hardware.SuperIotHardwareOnBoardingScreen
import app.ui5.setContentWithLifecycle
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.feature.onboarding.viewModel.RestoreIotHardwareOnBoardingViewModel
import com.lornerel.rest.feature.quiz.HwOnBoardingStep
import com.lornerel.rest.feature.quiz.setStepResult
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import ui.player.BaseFragment

class SuperIotHWOnBoardingFragment : BaseFragment() {
    /**
     * Lazy, so the arguments set by newInstance are read on first use only. requireNotNull throws
     * IllegalArgumentException if the step is missing.
     */
    private val step by lazy {
        val key = ARG_QUIZ_STEP
        requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable(key, HwOnBoardingStep::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments?.getParcelable<HwOnBoardingStep>(key)
            }
        ) { "missing arg with key: $key" }
    }
    /**
     * Computed once from the step and reused for the view model scope and the product name.
     */
    private val params by lazy { step.params.toIoTDeviceScope() }
    /**
     * Resolved inside the params scope, with step.isOnBoardingComplete as the injected parameter.
     * First access forces both the step and params lazies.
     */
    private val viewModel: RestoreIotHardwareOnBoardingViewModel by scopedViewModel(
        scope = { params },
        parameters = { parametersOf(step.isOnBoardingComplete) },
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Content is tied to the view lifecycle rather than the fragment lifecycle.
            setContentWithLifecycle(viewLifecycleOwner) {
                HatchAppRoot {
                    Surface(
                        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
                        color = MaterialTheme.colors.background,
                    ) {
                        // first() throws if the list is empty, so the view model must always emit
                        // at least one step.
                        val stepList by viewModel.step.collectAsState()
                        // Dismissing on the first step goes back; on later steps onboarding is skipped
                        val isFirst = stepList.first().active
                        val allowDismiss by viewModel.allowDismiss.collectAsState()

                        SuperIotHardwareOnBoardingScreen(
                            steps = stepList,
                            latestStep = stepList.last { it.active },
                            allDeviceImages = viewModel.steps,
                            productName = params.getIoTDevice().product?.officialName.orEmpty(),
                            dismissButtonEnabled = allowDismiss,
                            onDoneOrDismiss = {
                                if (isFirst) {
                                    setStepResult(step, Unit)
                                } else {
                                    // requireNotNull throws if the step has no product, so the
                                    // skip path needs one.
                                    analytics.logHwOnboardingSkipped(
                                        requireNotNull(step.params.product),
                                    )
                                    viewModel.complete()
                                }
                            },
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The same key is written by newInstance and read by the step lazy.
         */
        private const val ARG_QUIZ_STEP = "HardwareOnboardingFragment.arg.quiz_step"
        fun newInstance(hardwareOnboardingStep: HwOnBoardingStep) =
            SuperIotHWOnBoardingFragment().apply {
                arguments = bundleOf(
                    ARG_QUIZ_STEP to hardwareOnboardingStep,
                )
            }
    }

    /**
     * Injected lazily by Koin and read only on the skip path.
     */
    private val analytics: MultiProviderAnalytics by inject()
}
