/*
 * Runs a RevenueCat purchase inside an analytics trace and turns the result into an
 * OperationOutcome. The trace ends as SUCCESS, CANCELLED or ERROR, and an error message is
 * attached when there is one. Failures that isRealCancellation accepts are rethrown to the caller,
 * while other failures become FAILED or USER_CANCELLED.
 */
package paywall3

import android.app.Activity
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.tracking.AnalyticsTracker
import app.util.kotlin.wrapFailure
import billing2.RevenueCatManager
import com.revenuecat.purchases.PurchasesTransactionException

class SubmitPurchase(
    private val analyticsManager: AnalyticsTracker,
    private val revenueCatManager: RevenueCatManager
) {

    suspend operator fun invoke(activity: Activity, productId: String): OperationOutcome {
        val outcome = kotlin.runCatching {
            val eventName = "Purchase"
            val result = kotlin.runCatching {
                analyticsManager.startTrace(eventName, mapOf())
                val result = revenueCatManager.purchase(activity, productId)
                result
            }
            val checked = result.wrapFailure()

            checked.exceptionOrNull()?.let {
                val endType =
                    if (it.isRealCancellation()) AnalyticsTracker.EndType.CANCELLED
                    else AnalyticsTracker.EndType.ERROR
                // A missing exception message is sent as an empty string.
                analyticsManager.stopTrace(
                    eventName,
                    endType,
                    mapOf("Error Message" to (it.message ?: ""))
                )
                // This throw is caught by the outer runCatching and rethrown again at the check
                // below.
                if (it.isRealCancellation()) throw it
            }
            if (checked.isSuccess) {
                analyticsManager.stopTrace(
                    eventName,
                    AnalyticsTracker.EndType.SUCCESS,
                    mapOf()
                )
            }
            // This uses the raw result, not the checked one. Its failure is captured by the outer
            // runCatching before normalizeFailure runs.
            result.getOrThrow()
        }.normalizeFailure()

        outcome.exceptionOrNull()?.let {
            // Cancellation is rethrown rather than returned as an outcome, so it is never turned
            // into a result value.
            if (it.isRealCancellation()) throw it
        }
        return outcome.fold(
            onSuccess = { OperationOutcome.DONE },
            onFailure = {
                if (it is PurchasesTransactionException && it.userCancelled) {
                    OperationOutcome.USER_CANCELLED
                } else {
                    OperationOutcome.FAILED
                }
            }
        )
    }
}
