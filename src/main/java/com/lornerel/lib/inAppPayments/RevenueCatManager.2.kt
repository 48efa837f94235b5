package com.lornerel.lib.inAppPayments

import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Store
import com.revenuecat.purchases.identifyWith
import com.revenuecat.purchases.restorePurchasesWith
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A null purchaserInfo makes the package not trial-eligible.
 */
fun com.revenuecat.purchases.Package.toHBPackage(purchaserInfo: HBInAppPaymentsManager.HBPurchaserInfo?, isBundle: Boolean = false): HBPackage {
    val isEligible = purchaserInfo?.isTrialEligible() ?: false
    return HBPackage(identifier, product, isEligible, isBundle)
}

fun com.revenuecat.purchases.PurchaserInfo.mapToHBPurchaserInfo(
    hbPurchaserInfo: HBInAppPaymentsManager.HBPurchaserInfo,
    hasHatchSubscription: Boolean
): HBInAppPaymentsManager.HBPurchaserInfo {

    val entitlements = entitlements.active.values
    // The user counts as subscribed with any active entitlement, or with hasHatchSubscription even
    // when there are none.
    val isActiveSubscriber = (entitlements.isNotEmpty()).or(hasHatchSubscription)
    // Only the first active entitlement sets store and product. With none, isFromPlayStore is
    // false and activeProductId is null.
    val firstEntitlement = entitlements.firstOrNull()
    val isFromPlayStore = firstEntitlement?.store == Store.PLAY_STORE
    val activeProductId = firstEntitlement?.productIdentifier

    // Expiration dates by product are passed as trialsEligibilityMap.
    return hbPurchaserInfo.copy(
        trialsEligibilityMap = allExpirationDatesByProduct,
        isActiveSubscriber = isActiveSubscriber,
        isFromPlayStore = isFromPlayStore,
        activeProductId = activeProductId
    )
}

/**
 * Suspends until identifyWith calls back. Errors resume as RevenueCatException.
 */
private suspend fun Purchases.identifyWithSuspend(memberId: Long) = suspendCancellableCoroutine<PurchaserInfo> { cont ->
    Purchases.sharedInstance.identifyWith(memberId.toString(),
        onError = { error ->
            cont.resumeWithException(RevenueCatException(error))
        },
        onSuccess = { info ->
            cont.resume(info, null)
        }
    )
}


/**
 * Same callback bridge as identifyWithSuspend, for restoring purchases.
 */
private suspend fun Purchases.restorePurchasesWithSuspend() = suspendCancellableCoroutine<PurchaserInfo> { cont ->
    Purchases.sharedInstance.restorePurchasesWith(
        onError = {
            cont.resumeWithException(RevenueCatException(it))
        },
        onSuccess = { info ->
            cont.resume(info, null)
        }
    )
}
