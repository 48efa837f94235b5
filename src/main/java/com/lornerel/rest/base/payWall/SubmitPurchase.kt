/*
 * Runs a purchase of one product through RevenueCatManager, times it with a performance trace, and
 * maps the outcome to a PurchaseResult. The trace is stopped as success, cancelled or error.
 * Coroutine cancellation is rethrown to the caller, a store transaction the user cancelled becomes
 * USER_CANCELLED, and any other failure FAILED.
 */
package com.lornerel.rest.base.payWall

import android.app.Activity
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.unwrapFailure
import com.lornerel.rest.base.inAppPayments.RevenueCatManager
import com.revenuecat.purchases.PurchasesTransactionException

class SubmitPurchase(
    private val performanceTracer: PerformanceTracer,
    private val revenueCatManager: RevenueCatManager
) {
    suspend operator fun invoke(activity: Activity, productId: String): PurchaseResult {
        val result = runCatching {
            val purchaseResult = runCatching {
                performanceTracer.startTrace("Purchase", emptyMap())

                revenueCatManager.purchase(activity, productId)
            }
            val tracedResult = purchaseResult.unwrapFailure()
            tracedResult.onFailure {
                performanceTracer.stopTrace(
                    "Purchase",
                    if (it.isCancellation()) PerformanceTracer.TraceEndType.CANCELLED else PerformanceTracer.TraceEndType.ERROR,
                    mapOf("Error Message" to (it.message ?: ""))
                )
                if (it.isCancellation()) {
                    // This throw leaves the inner block after the trace is closed and is caught by
                    // the outer runCatching, then rethrown again below.
                    throw it
                }
            }

            if (tracedResult.isSuccess) {
                performanceTracer.stopTrace(
                    "Purchase",
                    PerformanceTracer.TraceEndType.SUCCESS, emptyMap()
                )
            }

            // Rethrows the original purchase failure so the outer result carries it into
            // normalizeFailure and the mapping below.
            purchaseResult.getOrThrow()
        }.normalizeFailure()

        // Cancellation is propagated instead of being reported as a failed purchase.
        result.exceptionOrNull()?.let {
            if (it.isCancellation()) {
                throw it
            }
        }

        return when {
            result.isSuccess -> PurchaseResult.DONE
            // A user-cancelled store transaction is an ordinary failure here, not a coroutine
            // cancellation, so it is returned rather than thrown.
            result.exceptionOrNull() is PurchasesTransactionException && (result.exceptionOrNull() as PurchasesTransactionException).userCancelled -> PurchaseResult.USER_CANCELLED
            else -> PurchaseResult.FAILED
        }
    }
}
