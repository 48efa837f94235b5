/*
 * Ties each onboarding flow to one OnboardingStep given in its constructor.
 */
package co.vallenor.rest.domain.model

enum class OnboardingFlow(val step: OnboardingStep) : Labelled {
    KidsPlayer(OnboardingStep.FULL_PLAYER_OVERVIEW),
    JalteMex(OnboardingStep.RIOT_FAVORITES_OVERVIEW)
}
