/*
 * Logs a change of toddler lock setting with the device phase, awaiting the repository lookup by
 * MAC address before calling the analytics manager.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.repository.LorvoTixRepository

class LogToddlerLockChanged(
    private val lorvoTixRepository: LorvoTixRepository,
    private val analyticsManager: RHBAnalyticsManager
) {
    suspend operator fun invoke(
        toddlerLockType: RHBAnalyticsManager.ToddlerLockType,
        product: HBProduct,
        macAddress: String,
        excludeFrom: Array<String>
    ) {
        // The phase is looked up on every call, and no result gives a null lorvoTix.
        val lorvoTixInfo = lorvoTixRepository.getPhase(macAddress)

        // The phase goes into the manager's lorvoTix parameter here, whereas the other use cases
        // pass it as phase.
        analyticsManager.logToddlerLockChanged(
            toddlerLockType = toddlerLockType,
            product = product,
            lorvoTix = lorvoTixInfo?.phase,
            excludeFrom = excludeFrom
        )
    }
}
