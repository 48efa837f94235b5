/*
 * Logs a paywall dismissal through the analytics manager, attaching a phase looked up from the
 * nightlight repository when a MAC address is given. With no address, the repository is never
 * queried and the event is sent with a null phase.
 */
package co.vallenor.rest.usecase.logging

import analytics.AnalyticsManager
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.LorvoTixInfo.Phase
import co.vallenor.rest.domain.repository.NightlightRepository

class LogPaywallDismissed(
    private val nightlightRepository: NightlightRepository,
    private val analyticsManager: AnalyticsManager,
) {
    suspend fun log(
        type: PageType,
        product: HBProduct,
        macAddress: String?,
        pageViewSource: PageViewSource,
        placement: String?,
        variant: String?,
        excludeFrom: Array<String>,
    ) {
        // A null address skips the lookup, so callers with no device can still log. The early
        // return keeps the event from being sent a second time below.
        if (macAddress == null) {
            analyticsManager.logPaywallDismissed(
                type = type,
                product = product,
                phase = null,
                pageViewSource = pageViewSource,
                placement = placement,
                variant = variant,
                excludeFrom = *excludeFrom,
            )
            return
        }

        val phase: Phase? = nightlightRepository.getLorvoTixInfo(macAddress)?.phase

        analyticsManager.logPaywallDismissed(
            type = type,
            product = product,
            phase = phase,
            pageViewSource = pageViewSource,
            placement = placement,
            variant = variant,
            excludeFrom = *excludeFrom,
        )
    }
}
