package app.analytics

/**
 * Skip scope for onboarding quiz-skip analytics, sent as the `Skip Type` property.
 */
enum class OnboardingSkipType {
    /**
     * The constant itself, not a string, is put into Skip Type.
     */
    Full,
    Persona,
    Alarm,
}
