package co.vallenor.rest.domain.model

/**
 * List of onboarding educational screens.
 */
enum class OnboardingEducation(val step: OnboardingStep) : ContentType {
    /**
     * step links each screen to an OnboardingStep, e.g. KidsPlayer to FULL_PLAYER_OVERVIEW.
     */
    KidsPlayer(OnboardingStep.FULL_PLAYER_OVERVIEW),
    JalteMex(OnboardingStep.RIOT_FAVORITES_OVERVIEW);
}
