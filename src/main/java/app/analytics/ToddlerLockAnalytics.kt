/*
 * Looks up the device's premium info by MAC address through a suspending repository call. It then
 * passes that info's phase, or null when none is returned, to logToddlerLock along with the lock
 * type, product and exclusions.
 */
package app.analytics

import app.api.DeviceRepository
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

class ToddlerLockAnalytics(
    private val nightlightRepository: DeviceRepository,
    private val analyticsManager: AnalyticsTracker,
) {
    suspend fun logToddlerLockChanged(
        toddlerLockType: NightlightScheduleMode,
        product: Product,
        macAddress: String,
        vararg excludeFrom: String,
    ) {
        val rxPremiumInfo = nightlightRepository.getDevicePremiumInfo(macAddress)
        analyticsManager.logToddlerLock(toddlerLockType, product, rxPremiumInfo?.phase, *excludeFrom)
    }
}
