/*
 * Names one-time events still waiting to happen, such as restored quizzes, onboarding flows,
 * tooltips, a calibration prompt and a paywall; the entries carry no data or behaviour of their
 * own.
 */
package co.vallenor.rest.domain.model

/**
 * List of pending one-time events.
 */
enum class PendingOneTimeEvent {
    RESTORE_BEDTIME_ROUTINE_QUIZ,
    RESTORE_UNWIND_STEP_QUIZ,
    RESTORE_SLEEP_STEP_QUIZ,
    RESTORE_V4_MORNING_ROUTINE_QUIZ,
    RESTORE_V4_BEDTIME_HW_ONBOARDING,
    RESTORE_V4_MORNING_HW_ONBOARDING,
    RESTORE_V4_PREMIUM_ONBOARDING_SEEN,
    RESTORE_V4_CUSTOMIZE_CLOCK,
    RESTORE_V4_ALARM_TOGGLE_ONBOARDING,
    RESTORE_V4_CUE_ONBOARDING,
    RESTORE_SUNRISE_ALARM_QUIZ,
    RESTORE_PAYWALL_AND_ROUTINE_QUIZ,
    WHISPER_CALIBRATION_PROMPT,
    REST_MINI_HW_ONBOARDING,
    RIOT_SLEEP_QUIZ,
    PAYWALL,
    /**
     * Five tooltip variants, lettered A through E.
     */
    MRB_TOOLTIPS_A,
    MRB_TOOLTIPS_B,
    MRB_TOOLTIPS_C,
    MRB_TOOLTIPS_D,
    MRB_TOOLTIPS_E,
    MRB_SPARKLES_ANIMATION,
    REST_BABY_ONBOARDING_FLOW,
}
