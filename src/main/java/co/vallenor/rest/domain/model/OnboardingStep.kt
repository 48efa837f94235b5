package co.vallenor.rest.domain.model

/**
 * Renaming constants changes their names, and reordering them changes their ordinals; the trailing
 * semicolon allows members below.
 */
enum class OnboardingStep {
    RIOT_CHANGE_SOUND,

    RIOT_FAVORITES_OVERVIEW,

    WELCOME_V2,

    BEDTIME_ROUTINE,
    MORNING_ROUTINE,
    ROUTINE_EDIT_DRAG_AND_DROP,
    ROUTINE_EDIT_DELETE,

    ADD_SUNSET_TO_ROUTINE,
    ADJUST_SUNSET_BRIGHTNESS,

    CLOCK_SETTINGS,
    NIGHTLIGHT_MODE,
    FULL_PLAYER_OVERVIEW,

    ONBOARDING_ROUTINE_SETUP,
    ONBOARDING_ROUTINE_SELECT,
    CHOOSE_ROUTINE,

    REST_HW_ONBOARDING_START,
    REST_HW_ONBOARDING_END,
    RISE_HW_ONBOARDING_START,
    RISE_HW_ONBOARDING_END,
    BEDTIME_REMINDER_ONBOARDING,
    ;
}
