/*
 * Tracks completed onboarding steps by delegating to a data store. Completing a step writes true
 * for that step, and clearing wipes the stored steps. Observers get a flow taken from the store
 * once, when the repository is built.
 */
package app.repository2

import app.api.OnboardingRepository
import app.di.OnboardingStepsDataStore
import co.vallenor.rest.domain.model.OnboardingStep
import kotlinx.coroutines.flow.Flow

internal class OnboardingStepsRepositoryImpl(private val onboardingStepsDataStore: OnboardingStepsDataStore) :
    OnboardingRepository {

    override fun observeCompletedSteps(): Flow<Set<OnboardingStep>> = onboardingStepsFlow

    /**
     * Clears the stored steps rather than marking each one done.
     */
    override suspend fun clearCompletedSteps() {
        onboardingStepsDataStore.clearOnboardingStepsCompleted()
    }

    override suspend fun completeStep(step: OnboardingStep) {
        onboardingStepsDataStore.setOnboardingStep(step, value = true)
    }

    /**
     * Set at construction; observeCompletedSteps hands back this same flow instance on every call.
     */
    private val onboardingStepsFlow = onboardingStepsDataStore.allOnboardingStepsComplete()
}
