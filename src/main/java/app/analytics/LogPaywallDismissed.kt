package app.analytics

import app.api.DeviceRepository
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.LorvoTixInfo

/**
 * Emits analytics for the paywall being dismissed.
 *
 * This use-case resolves the device age phase for the derived "Age band"
 * property, then delegates payload construction and analytics dispatch to
 * [PaywallDismissedLogger].
 *
 * @property nightlightRepository Device info source used to resolve
 * [LorvoTixInfo.AgePhase] (mapped to [AgeBand] by [PaywallDismissedLogger]).
 * @property analyticsManager Analytics sink receiving the event.
 */
class LogPaywallDismissed(
    private val nightlightRepository: DeviceRepository,
    private val analyticsManager: AnalyticsTracker
) {
    /**
     * Logs a `Paywall Dismissed` event.
     *
     * The age-band segment is derived from [LorvoTixInfo.AgePhase] (or none when
     * no MAC address is given or the device info is unavailable). Payload construction
     * is delegated to [PaywallDismissedLogger].
     *
     * @param type paywall screen identifier, mapped to `"Page Type"`.
     * @param product product context associated with the paywall dismissal.
     * @param macAddress optional device identifier used to resolve the age phase.
     * @param pageViewSource optional source attribution mapped to `"Source"` as source
     * display name.
     * @param placement optional placement metadata mapped to `"Placement"`.
     * @param variant optional variant metadata mapped to `"Variant"`.
     * @param excludeFrom providers that should not log this event.
     */
    suspend operator fun invoke(
        type: ScreenName,
        product: Product,
        macAddress: String?,
        pageViewSource: ScreenSourceId?,
        placement: String?,
        variant: String?,
        excludeFrom: Array<String>
    ) {
        // A null MAC address skips the repository call, and a missing premium-info result also
        // gives a null phase; either way the event is still logged, with Age band reported as
        // NONE. The event is sent only after this lookup finishes.
        val phase = macAddress?.let {
            nightlightRepository.getDevicePremiumInfo(it)
        }?.phase

        // Passing the Array by name to the vararg parameter needs no spread operator.
        PaywallDismissedLogger.logPaywallDismissed(
            tracker = analyticsManager,
            screen = type,
            product = product,
            agePhase = phase,
            source = pageViewSource,
            placement = placement,
            variant = variant,
            excludeFrom = excludeFrom
        )
    }
}
