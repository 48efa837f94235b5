/*
 * Tracks completed onboarding steps through the repository: it exposes them as a flow, clears or
 * marks them, and finds the first step in a given order that is not yet done.
 */
package onboarding3

import app.api.OnboardingRepository
import co.vallenor.rest.domain.model.OnboardingStep
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class ProgressiveOnboardingUseCase(
    private val onboardingStepsRepository: OnboardingRepository,
) {
    val stepsFlow: Flow<Set<OnboardingStep>> = onboardingStepsRepository.observeCompletedSteps()

    suspend fun reset() {
        onboardingStepsRepository.clearCompletedSteps()
    }

    suspend fun completeStep(step: OnboardingStep) {
        onboardingStepsRepository.completeStep(step)
    }

    suspend fun nextPendingStep(steps: Iterable<OnboardingStep>): OnboardingStep? {
        // Takes one snapshot of the completed set, so an empty input or one whose steps are all
        // done returns null.
        val stepsCompleted = onboardingStepsRepository.observeCompletedSteps().first()
        return steps.firstOrNull { it !in stepsCompleted }
    }
}
