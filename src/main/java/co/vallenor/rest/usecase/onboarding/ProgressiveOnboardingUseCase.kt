/*
 * Exposes the repository's onboarding steps as a flow and triggers refreshes. It also picks the
 * first step from a caller's ordered sequence that the repository's set lacks.
 */
package co.vallenor.rest.usecase.onboarding

import co.vallenor.rest.domain.model.OnboardingStep
import app.api.OnboardingRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class ProgressiveOnboardingUseCase(private val onboardingStepsRepository: OnboardingRepository) {
    val steps: Flow<Set<OnboardingStep>> = onboardingStepsRepository.steps

    suspend fun refresh() {
        onboardingStepsRepository.refreshSteps()
    }

    suspend fun nextPendingStep(steps: Iterable<OnboardingStep>): OnboardingStep? {
        // Reads only the flow's first emission as a single snapshot, and returns null when the
        // input is empty or every step is already present.
        val completedSteps = onboardingStepsRepository.steps.first()
        return steps.firstOrNull { !completedSteps.contains(it) }
    }
}
