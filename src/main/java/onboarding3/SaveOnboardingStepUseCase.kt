/*
 * Marks an onboarding step complete by passing it straight to OnboardingRepository.completeStep,
 * with no handling of its result or failures here.
 */
package onboarding3

import app.api.OnboardingRepository
import co.vallenor.rest.domain.model.OnboardingStep

class SaveOnboardingStepUseCase constructor(
    private val onboardingStepsRepository: OnboardingRepository,
) {
    suspend fun markStepComplete(
        onboardingStep: OnboardingStep,
    ) {
        onboardingStepsRepository.completeStep(
            onboardingStep
        )
    }
}
