package app.api

import co.vallenor.rest.domain.model.OnboardingStep
import kotlinx.coroutines.flow.Flow

/**
 * Manages onboarding step tracking and progression.
 */
interface OnboardingRepository {
    /** Observes the completed onboarding steps. */
    fun observeCompletedSteps(): Flow<Set<OnboardingStep>>

    /**
     * Takes no step, unlike completeStep.
     */
    suspend fun clearCompletedSteps()

    /**
     * Records one step among the completed steps observed by observeCompletedSteps.
     */
    suspend fun completeStep(step: OnboardingStep)
}
