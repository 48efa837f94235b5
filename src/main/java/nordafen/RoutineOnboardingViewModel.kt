/*
 * Keeps a fixed three-step onboarding order and exposes the first step not yet completed. Steps
 * are marked done through the repository.
 */
package nordafen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.OnboardingRepository
import co.vallenor.rest.domain.model.OnboardingStep
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

class RoutineOnboardingViewModel(
    private val onboardingStepsRepository: OnboardingRepository
) : ViewModel() {

    private val steps = listOf(
        OnboardingStep.WELCOME_V2,
        OnboardingStep.BEDTIME_ROUTINE,
        OnboardingStep.MORNING_ROUTINE
    )

    /**
     * Re-emits on each change to the completed set. If only WELCOME_V2 is complete, it emits
     * BEDTIME_ROUTINE; once all three are done, it emits null.
     */
    val nextStep: Flow<OnboardingStep?> = onboardingStepsRepository
        .observeCompletedSteps()
        .mapLatest { completed ->
            steps.firstOrNull { it !in completed }
        }

    fun markStepShown(step: OnboardingStep?) {
        // Null means no step is left to show, so no write is made.
        if (step == null) return
        viewModelScope.launch {
            onboardingStepsRepository.completeStep(step)
        }
    }
}
