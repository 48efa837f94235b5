package app.analytics

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

/**
 * Tracks onboarding quiz skip interactions.
 *
 * @property product The [Product] whose id is sent as the `Product` property.
 * @param analyticsManager Analytics sink receiving the event.
 */
class OnboardingQuizSkipTracker(
    private val product: Product,
    private val analyticsManager: AnalyticsTracker,
) {
    /**
     * Logs a skip event.
     * @param skipEvent Event key specifying skip scope.
     * @param excludeFrom provider names that should not log this event.
     */
    fun logSkip(skipEvent: OnboardingSkipType, vararg excludeFrom: String) {
        // The product is fixed at construction, so every skip from one instance reports the same
        // Product id.
        OnboardingQuizSkipLogger.logOnboardingQuizSkipped(
            tracker = analyticsManager,
            skipType = skipEvent,
            product = product,
            excludeFrom = excludeFrom
        )
    }
}
