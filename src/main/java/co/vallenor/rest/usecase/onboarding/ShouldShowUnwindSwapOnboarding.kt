package co.vallenor.rest.usecase.onboarding

import co.vallenor.rest.domain.model.OnboardingStep
import app.api.OnboardingRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Encapsulates the logic for showing the Unwind/Swap onboarding.
 *
 * Emits `true` as long as the [OnboardingStep.UNWIND_SWAP_ONBOARDING] step
 * has not yet been marked as seen.
 *
 * Call [markOnboardingSeen] to mark the step as seen.
 */
class ShouldShowUnwindSwapOnboarding(
    private val onboardingStepsRepository: OnboardingRepository,
) {
    /**
     * Unlike the quick-change tooltip, there is no product check. Each call builds a new mapped
     * flow rather than returning a cached one.
     */
    operator fun invoke(): Flow<Boolean> = onboardingStepsRepository.observeCompletedSteps()
        .map { seenSteps -> OnboardingStep.UNWIND_SWAP_ONBOARDING !in seenSteps }

    suspend fun markOnboardingSeen() {
        onboardingStepsRepository.completeStep(OnboardingStep.UNWIND_SWAP_ONBOARDING)
    }
}
