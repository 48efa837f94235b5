/*
 * Sends the Onboarding Quiz Skipped event with the product id and skip type. The public entry
 * forwards its vararg to a private helper, which passes the exclusion names on to
 * runLogByProvider.
 */
package app.analytics

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

/**
 * Logger for onboarding quiz skip analytics.
 *
 * Payload:
 * - `Product`
 * - `Skip Type`
 */
object OnboardingQuizSkipLogger {

    /**
     * Logs `Onboarding Quiz Skipped`.
     */
    fun logOnboardingQuizSkipped(
        tracker: AnalyticsTracker,
        skipType: OnboardingSkipType,
        product: Product,
        vararg excludeFrom: String,
    ) {
        runOnboardingQuizSkipped(
            tracker = tracker,
            skipType = skipType,
            product = product,
            excludeFrom = excludeFrom,
        )
    }

    private fun runOnboardingQuizSkipped(
        tracker: AnalyticsTracker,
        skipType: OnboardingSkipType,
        product: Product,
        excludeFrom: Array<out String>,
    ) {
        // The * spread is needed to pass the Array as runLogByProvider's vararg names.
        tracker.runLogByProvider(*excludeFrom) {
            // Skip Type carries the enum itself, not a string.
            logEvent(
                "Onboarding Quiz Skipped",
                mapOf(
                    "Product" to product.id,
                    "Skip Type" to skipType,
                ),
            )
        }
    }
}
