/*
 * Shows the alarm onboarding screen for a quiz step and reports the step's result when the user
 * continues. newInstance stores the step in the fragment arguments. The fragment reads the step
 * back lazily and gives its params to a Koin-provided view model. The Compose content collects the
 * view model's alarm state and passes it to RestoreAlarmOnboarding.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.core.os.bundleOf
import co.vallenor.android.utils.extensions.requireArgParcelable
import com.google.accompanist.insets.ProvideWindowInsets
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import quiz.composable.RestoreAlarmOnboarding
import com.lornerel.rest.theme.RestAndroidTheme
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class RestoreAlarmOnboardingFragment : RHBFragment() {
  private val step: AlarmOnboardingStep by requireArgParcelable(STEP_ARGS)
  /**
   * The view model is created on first access, so its parameters come from step, which in turn
   * needs the arguments set by newInstance.
   */
  private val viewModel: RestoreAlarmOnboardingViewModel by viewModel { parametersOf(step.params) }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
      ComposeView(requireContext()).apply {
        setContent {
          RestAndroidTheme {
            ProvideWindowInsets {
              Surface(color = colorResource(R.color.navy)) {
                RestoreAlarmOnboarding(
                    alarm = viewModel.alarm.collectAsState().value,
                    onContinueClick = { setQuizResult(step, Unit) },
                )
              }
            }
          }
        }
      }

  companion object {
    private const val STEP_ARGS = "RestoreAlarmOnboardingFragment.STEP_ARGS"
    private const val TAG = "RestoreAlarmOnboardingFragment"

    fun newInstance(step: AlarmOnboardingStep) = RestoreAlarmOnboardingFragment().apply {
      arguments = bundleOf(STEP_ARGS to step)
    }
  }
}
