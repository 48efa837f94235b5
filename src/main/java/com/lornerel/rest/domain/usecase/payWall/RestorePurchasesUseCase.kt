/*
 * Asks the in-app payments manager to restore the member's purchases and wraps the returned
 * purchaser info in a success result; any exception thrown becomes an error result with a fixed
 * message instead of propagating.
 */
package com.lornerel.rest.domain.usecase.payWall

import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.util.OperationResult

class RestorePurchasesUseCase(
    private val inAppPaymentsManager: HBInAppPaymentsManager,
) {

    suspend fun restorePurchases(): OperationResult<HBInAppPaymentsManager.HBPurchaserInfo> {

        return runCatching {
            OperationResult.success(inAppPaymentsManager.restorePurchases())
        }.recover { e ->
            OperationResult.error("Unable to restore member purchases", e)
        }.getOrThrow()
    }
}
