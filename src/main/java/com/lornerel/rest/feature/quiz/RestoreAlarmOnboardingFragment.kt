/*
 * Shows a Compose screen for one alarm onboarding step and reports when the user continues past
 * it. newInstance puts the step into the argument Bundle, stepArgs reads it back lazily, and the
 * view model is built from the step's params. The screen renders the view model's alarm state, and
 * the continue button hands a Unit result for the same step to setStepResult.
 */
package com.lornerel.rest.feature.quiz

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.core.os.bundleOf
import app.composables2.HatchAppRoot
import ui.player.BaseFragment
import com.lornerel.rest.R
import quiz.composable.RestoreAlarmOnboarding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import quiz.RestoreAlarmOnboardingViewModel

internal class RestoreAlarmOnboardingFragment : BaseFragment() {

    companion object {
        private const val KEY_STEP_ARGS = "RestoreAlarmOnboardingFragment.STEP_ARGS"

        /**
         * Use this factory rather than the constructor; without KEY_STEP_ARGS in arguments, the
         * first read of stepArgs throws.
         */
        fun newInstance(step: AlarmOnboardingStep) =
            RestoreAlarmOnboardingFragment().apply {
                arguments = bundleOf(KEY_STEP_ARGS to step)
            }
    }

    /**
     * Lazy, so the Bundle is read on first use: when the view model is created or continue is
     * clicked. Later uses get the same instance.
     */
    private val stepArgs: AlarmOnboardingStep by lazy {
        getStepArgs()
    }

    /**
     * The step's params go to the Koin definition as parameters, so the view model can only be
     * created once the arguments hold a step.
     */
    private val viewModel: RestoreAlarmOnboardingViewModel by viewModel {
        parametersOf(stepArgs.params)
    }

    /**
     * collectAsState recomposes RestoreAlarmOnboarding whenever the view model's alarm value
     * changes.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ComposeView {
        return ComposeView(requireContext()).apply {
            setContent {
                HatchAppRoot {
                    // Padding by the system-bar insets keeps the content out from under the status
                    // and navigation bars.
                    Surface(color = colorResource(R.color.navy), modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars), content = {
                        RestoreAlarmOnboarding(
                            alarm = viewModel.alarm.collectAsState().value,
                            onContinueClick = {
                                setStepResult(
                                    step = stepArgs,
                                    result = Unit,
                                )
                            }
                        )
                    })
                }
            }
        }
    }

    /**
     * T is inferred from the call site, here AlarmOnboardingStep. API 33 and later use the
     * class-checked getParcelable; older releases use the untyped overload. A missing or null
     * value makes requireNotNull throw IllegalArgumentException with the key in its message.
     */
    private inline fun <reified T : Parcelable> getStepArgs(): T =
        requireNotNull(
            if (SDK_INT >= TIRAMISU) {
                arguments?.getParcelable(KEY_STEP_ARGS, T::class.java)
            } else {
                arguments?.getParcelable(KEY_STEP_ARGS)
            }
        ) { "missing arg with key: $KEY_STEP_ARGS" }
}
