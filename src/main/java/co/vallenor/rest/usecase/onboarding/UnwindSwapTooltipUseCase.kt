package co.vallenor.rest.usecase.onboarding

import co.vallenor.rest.domain.model.OnboardingStep
import app.api.OnboardingRepository
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Decides whether the Unwind swap intro tooltip should be shown and records when it has been.
 */
class UnwindSwapTooltipUseCase(
    private val getSubscriberInfo: GetSubscriberInfo,
    private val onboardingStepsRepository: OnboardingRepository,
) {

    suspend fun markIntroTooltipShown() {
        // Recording this step is what turns shouldShowUnwindSwapTooltip false, since that check
        // needs the step to be absent from the completed set.
        onboardingStepsRepository.completeStep(OnboardingStep.UNWIND_SWAP_INTRO_TOOLTIP)
    }

    // Shown only while the subscriber flow reports true and the tooltip step is not yet recorded.
    fun shouldShowUnwindSwapTooltip(): Flow<Boolean> =
        combine(
            onboardingStepsRepository.observeCompletedSteps(),
            getSubscriberInfo.hasPremiumFlow,
        ) { completed,  hasPremium ->
            hasPremium && OnboardingStep.UNWIND_SWAP_INTRO_TOOLTIP !in completed
        }

}
