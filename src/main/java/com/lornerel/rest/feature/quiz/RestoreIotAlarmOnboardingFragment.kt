/*
 * Shows the alarm onboarding screen for a quiz step. newInstance stores the AlarmOnboardingStep in
 * the fragment arguments, and the lazy step property reads it back. Its params feed both the
 * Koin-created RestoreAlarmOnboardingViewModel and the button label. The composable shows the view
 * model's current alarm, and its continue action finishes the step through setStepResult with
 * Unit.
 */
package com.lornerel.rest.feature.quiz

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import app.composables2.HatchAppRoot
import app.theme.Colors
import app.ui5.StringSource
import app.ui5.setContentWithLifecycle
import com.lornerel.rest.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import quiz.composable.RestoreIotAlarmOnboarding
import ui.player.BaseFragment
import quiz.RestoreAlarmOnboardingViewModel

class RestoreIotAlarmOnboardingFragment : BaseFragment() {

    companion object {
        /**
         * Use this factory to create the fragment, because reading step without this argument
         * throws.
         */
        fun newInstance(step: AlarmOnboardingStep): RestoreIotAlarmOnboardingFragment =
            RestoreIotAlarmOnboardingFragment().apply {
                arguments = bundleOf("RestoreIotAlarmOnboardingFragment.STEP_ARGS" to step)
            }
    }

    /**
     * This is resolved lazily because the arguments are assigned after construction. A missing
     * entry fails in requireNotNull.
     */
    private val step: AlarmOnboardingStep by lazy {
        val key = "RestoreIotAlarmOnboardingFragment.STEP_ARGS"
        // The typed getParcelable overload is only available from API 33 on
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(key, AlarmOnboardingStep::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<AlarmOnboardingStep>(key)
        }
        requireNotNull(parcelable) { "missing arg with key: $key" }
    }
    /**
     * Koin passes step.params as the view model's parameter. Because both properties are lazy, the
     * first access to viewModel also reads step, so the arguments must already hold the step by
     * then.
     */
    private val viewModel: RestoreAlarmOnboardingViewModel by viewModel {
        parametersOf(step.params)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView {
        val view = ComposeView(inflater.context)
        view.setContentWithLifecycle(viewLifecycleOwner) {
            HatchAppRoot {
                Surface(
                    modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
                    color = Colors.colorOutline
                ) {
                    RestoreIotAlarmOnboarding(
                        alarm = viewModel.alarm.collectAsState().value,
                        ctaText = if (step.params.quizCompleted) {
                            StringSource.resource(R.string.done)
                        } else {
                            StringSource.resource(R.string.cta_continue)
                        },
                        onContinueClick = { setStepResult(step, Unit) }
                    )
                }
            }
        }
        return view
    }
}
