/*
 * Logs a "Setup Slideshow" event for each slideshow page shown. The page is sent as the type value
 * of the OnboardingRoutine that a private mapper picks for the SleepStep. The call runs inside
 * runLogByProvider so excludeFrom can filter it.
 */
package analytics.bridge

import co.vallenor.rest.domain.Product
import app.registration.SleepStep
import app.tracking.AnalyticsTracker

fun AnalyticsTracker.logSlideshowViewed(product: Product, step: SleepStep, vararg excludeFrom: String) = runLogByProvider(*excludeFrom) {
    logEvent(
        name = "Setup Slideshow",
        properties = mapOf(
            "Product" to product.id,
            "Page Type" to step.toPageType().type
        )
    )
}

/**
 * Every branch is a direct one-to-one pick, though SleepMembershipIntro reports as SNOOZE, not a
 * matching name.
 */
private fun SleepStep.toPageType(): OnboardingRoutine {
    return when (this) {
        SleepStep.SleepMadeSimple -> OnboardingRoutine.SLEEP_MODE_SIMPLE
        SleepStep.IdealSleepEnvironment -> OnboardingRoutine.IDEAL_SLEEP_ENV
        SleepStep.ATouchAway -> OnboardingRoutine.A_TOUCH_AWAY
        SleepStep.PerfectlyTimed -> OnboardingRoutine.PERFECTLY_TIMED
        SleepStep.ChargingBase -> OnboardingRoutine.CHARGING_BASE
        SleepStep.SleepMembershipIntro -> OnboardingRoutine.SNOOZE
        SleepStep.Babies -> OnboardingRoutine.BABIES
        SleepStep.LittleKids -> OnboardingRoutine.LITTLE_KIDS
        SleepStep.BigKids -> OnboardingRoutine.BIG_KIDS
    }
}
