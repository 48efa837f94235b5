/*
 * Decides which routine onboarding screen to show next and records shown screens as completed in
 * preferences. getNextStep depends on onOnBoardingStepShown having stored each step once it was
 * displayed.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import androidx.lifecycle.ViewModel
import com.lornerel.rest.feature.onboarding.OnboardingStep
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.storage.WritableRHBPreferences

class RoutineOnBoardingViewModel(
    private val rhbPreferences: RHBPreferences,
) : ViewModel() {
    private val routineOnBoardingSteps: List<OnboardingStep> = listOf(
        OnboardingStep.WELCOME_V2, OnboardingStep.BEDTIME_ROUTINE, OnboardingStep.MORNING_ROUTINE
    )

    fun onOnBoardingStepShown(step: OnboardingStep?) {
        if (step == null) return
        val preferences: WritableRHBPreferences = rhbPreferences.toWritable()
        preferences.setOnboardingStepCompleted(step)
        preferences.applyChanges()
    }

    /**
     * Returns the first listed step not yet completed. With only WELCOME_V2 done it returns
     * BEDTIME_ROUTINE, and with all three done it returns null.
     */
    fun getNextStep(): OnboardingStep? {
        return rhbPreferences.completedOnboardingSteps.let { completed ->
            routineOnBoardingSteps.firstOrNull { it !in completed }
        }
    }
}
