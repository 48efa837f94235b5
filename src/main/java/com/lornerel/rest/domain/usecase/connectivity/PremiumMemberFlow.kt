/*
 * Delegates Flow to a mapping of the source, emitting each purchaser info's premium-member flag.
 */
package com.lornerel.rest.domain.usecase.connectivity

import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PremiumMemberFlow(
        private val source: Flow<HBInAppPaymentsManager.HBPurchaserInfo>
) : Flow<Boolean> by source.map({ it.isHatchPremiumMember })
