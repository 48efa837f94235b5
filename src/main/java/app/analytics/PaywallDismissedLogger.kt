package app.analytics

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.LorvoTixInfo

/**
 * Logger for paywall-dismissed analytics.
 *
 * Payload:
 * - `Product`
 * - `Page Type`
 * - derived `Age band`
 * - optional `Source`
 * - optional `Placement` / `Variant`
 */
object PaywallDismissedLogger {

    /**
     * Logs the `Paywall Dismissed` event.
     *
     * Semantics:
     * - Uses provided [agePhase] only to map the derived age-band
     *   property; this helper does not fetch device info itself.
     * - `Source` comes from [source]; when `null`, the value is `null`.
     *
     * Payload:
     * - `Product`: [product] id
     * - `Page Type`: [screen].value
     * - `Age band`: derived from [agePhase] via [ageBand]
     * - `Source`: source name of [source] when available
     * - `Placement`, `Variant`
     */
    fun logPaywallDismissed(
        tracker: AnalyticsTracker,
        screen: ScreenName,
        product: Product,
        agePhase: LorvoTixInfo.AgePhase?,
        source: ScreenSourceId?,
        placement: String?,
        variant: String?,
        vararg excludeFrom: String
    ) {
        // The public vararg entry passes the array unchanged to the private helper, which takes it
        // as Array<out String>.
        runPaywallDismissedLog(
            tracker = tracker,
            screen = screen,
            product = product,
            agePhase = agePhase,
            source = source,
            placement = placement,
            variant = variant,
            excludeFrom = excludeFrom
        )
    }

    private fun runPaywallDismissedLog(
        tracker: AnalyticsTracker,
        screen: ScreenName,
        product: Product,
        agePhase: LorvoTixInfo.AgePhase?,
        source: ScreenSourceId?,
        placement: String?,
        variant: String?,
        excludeFrom: Array<out String>,
    ) {
        tracker.runLogByProvider(*excludeFrom) {
            // Source, Placement and Variant stay in the map with null values rather than being
            // dropped. Age band is never null because a missing phase maps to NONE.
            logEvent(
                "Paywall Dismissed",
                mapOf(
                    "Product" to product.id,
                    "Page Type" to screen.value,
                    "Age band" to agePhase.ageBand().value,
                    "Source" to source?.getSourceName(),
                    "Placement" to placement,
                    "Variant" to variant,
                )
            )
        }
    }
}
