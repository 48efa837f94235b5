/*
 * Logs a toddler lock change, fetching the phase from the nightlight repository for the given MAC
 * address before the event is sent. The phase is null when the lookup returns null.
 */
package co.vallenor.rest.usecase.logging

import analytics.AnalyticsManager
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.repository.NightlightRepository

class LogToddlerLockChanged(
    private val nightlightRepository: NightlightRepository,
    private val analyticsManager: AnalyticsManager,
) {
    suspend fun log(
        toddlerLockType: ToddlerLockType,
        product: HBProduct,
        macAddress: String,
        excludeFrom: Array<String>,
    ) {
        analyticsManager.logToddlerLockChanged(
            toddlerLockType = toddlerLockType,
            product = product,
            phase = nightlightRepository.getLorvoTixInfo(macAddress)?.phase,
            excludeFrom = *excludeFrom,
        )
    }
}
