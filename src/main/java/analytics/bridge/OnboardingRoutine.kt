package analytics.bridge

/**
 * Onboarding routine types.
 *
 * The numbered prefixes of [type] keep the routines in order; sub-numbers (4a)
 * mark variations of the same routine.
 */
enum class OnboardingRoutine(val type: String) {
    /**
     * Sorting by type matches declaration order while the prefixes stay single digits.
     */
    SLEEP_MODE_SIMPLE("1 - Sleep Made Simple"),
    IDEAL_SLEEP_ENV("2 - Ideal Sleep Environments"),
    A_TOUCH_AWAY("3 - A Touch Away"),
    PERFECTLY_TIMED("4 - Perfectly Timed"),
    /**
     * "4a" sorts directly after "4 - " because a space comes before "a".
     */
    CHARGING_BASE("4a - Charging base"),
    SNOOZE("5 - Snooze Inducing Content For Every Age"),
    BABIES("6 - Babies"),
    LITTLE_KIDS("7 - Little Kids"),
    BIG_KIDS("8 - Big Kids")
}
