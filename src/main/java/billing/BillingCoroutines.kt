/*
 * Turns three callback-based BillingClient queries into suspend functions. Each one creates a
 * CompletableDeferred, starts the async query, and completes the deferred from the listener with
 * an object that pairs the BillingResult with the returned list. The caller then suspends in await
 * until that happens, and calls share no state.
 */
package billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CompletableDeferred

suspend fun BillingClient.queryProductDetails(
    params: QueryProductDetailsParams
): ProductDetailsResult {
    // The deferred is created before the query starts, so a listener that fires at once still has
    // a place to put its result.
    val deferred = CompletableDeferred<ProductDetailsResult>()
    queryProductDetailsAsync(params) { billingResult, productDetailsList ->
        val pdr =
            ProductDetailsResult(
                billingResult = billingResult,
                productDetailsList = productDetailsList
            )
        deferred.complete(pdr)
    }
    // Suspends until the listener completes the deferred; if it never fires, the caller waits
    // until cancelled.
    return deferred.await()
}

suspend fun BillingClient.queryPurchaseHistory(
    params: QueryPurchaseHistoryParams
): PurchaseHistoryResult {
    val deferred = CompletableDeferred<PurchaseHistoryResult>()
    queryPurchaseHistoryAsync(params) { billingResult, purchaseHistoryRecordList ->
        val phr =
            PurchaseHistoryResult(
                billingResult = billingResult,
                purchaseHistoryRecordList = purchaseHistoryRecordList
            )
        deferred.complete(phr)
    }
    return deferred.await()
}

suspend fun BillingClient.queryPurchases(
    params: QueryPurchasesParams
): PurchasesResult {
    val deferred = CompletableDeferred<PurchasesResult>()
    queryPurchasesAsync(params) { billingResult, purchases ->
        val pr =
            PurchasesResult(
                billingResult = billingResult,
                purchasesList = purchases
            )
        deferred.complete(pr)
    }
    return deferred.await()
}
