/*
 * Holds a purchase history query's BillingResult together with its record list, which may be null.
 */
package billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord

data class PurchaseHistoryResult(
    val billingResult: BillingResult,

    val purchaseHistoryRecordList: List<PurchaseHistoryRecord>?
)
