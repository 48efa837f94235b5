/*
 * Exposes purchaser info from the in-app payments manager in three forms: a one-off suspend call,
 * the manager's state flow itself, and a Boolean flow derived from it.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager.HBPurchaserInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

class GetSubscriberUseCase(
    private val inAppPaymentsManager: HBInAppPaymentsManager,
) {
    suspend fun getSubscriber(): HBPurchaserInfo {
        return inAppPaymentsManager.getHBPurchaserInfo()
    }

    /**
     * map does not drop repeats, so the same Boolean can be emitted twice in a row when other
     * purchaser fields change.
     */
    val isHatchPremiumMember: Flow<Boolean> = inAppPaymentsManager.purchaserInfoStateFlow.map { it.isHatchPremiumMember }

    val purchaserInfo: StateFlow<HBPurchaserInfo> = inAppPaymentsManager.purchaserInfoStateFlow
}
