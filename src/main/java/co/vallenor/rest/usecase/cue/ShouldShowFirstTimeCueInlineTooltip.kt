/*
 * Decides whether the first-time cue inline tooltip appears: it is shown on non-legacy products
 * while its onboarding step is not among the completed steps, and markCompleted records that step
 * in the repository.
 */
package co.vallenor.rest.usecase.cue

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.ProductInfo
import app.api.OnboardingRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Shows the first time cue inline tooltip until it is marked completed
 */
class ShouldShowFirstTimeCueInlineTooltip(
    private val onboardingStepsRepository: OnboardingRepository,
    private val product: HBProduct,
) {

    /**
     * This is built once per instance and emits true when the tooltip step is among the completed
     * steps.
     */
    private val tooltipCompletedState = onboardingStepsRepository.observeCompletedSteps()
        .map { steps -> steps.contains(OnboardingStep.FIRST_TIME_CUE_INLINE_TOOLTIP) }

    fun observeShouldShow(): Flow<Boolean> {
        // Legacy products always get false; a non-legacy product whose step is not completed gets
        // true.
        return tooltipCompletedState.map {
            ProductInfo.forProduct(product).isNotLegacy() && it.not()
        }
    }

    suspend fun markCompleted() {
        onboardingStepsRepository.completeStep(OnboardingStep.FIRST_TIME_CUE_INLINE_TOOLTIP)
    }
}
