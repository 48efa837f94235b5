package co.vallenor.rest.usecase.onboarding

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.ProductInfo
import app.api.OnboardingRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Encapsulates the logic for controlling the quick-change tooltip.
 *
 * Emits `true` only when:
 * - The product is not a legacy product
 * - The [OnboardingStep.QUICK_CHANGE_TOOLTIP] step has not yet been marked as seen
 */
class ShouldShowQuickChangeTooltip(
    private val onboardingStepsRepository: OnboardingRepository,
    private val product: HBProduct,
) {
    /**
     * Only the seen state is derived here; the legacy-product check is applied separately on each
     * emission in invoke.
     */
    private val isTooltipSeen: Flow<Boolean> = onboardingStepsRepository.observeCompletedSteps()
        .map { seenSteps -> OnboardingStep.QUICK_CHANGE_TOOLTIP in seenSteps }

    /**
     * A legacy product always emits false, whether or not the step has been seen.
     */
    operator fun invoke(): Flow<Boolean> = isTooltipSeen.map { isAlreadySeen ->
        ProductInfo.of(product).isNotLegacy && !isAlreadySeen
    }

    /**
     * This changes only the seen condition. A legacy product stays false either way.
     */
    suspend fun markTooltipSeen() {
        onboardingStepsRepository.completeStep(OnboardingStep.QUICK_CHANGE_TOOLTIP)
    }
}
