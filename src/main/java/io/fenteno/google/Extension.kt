/*
 * Extension functions that convert Google Play Billing types into the library's own models, each
 * working alone on its receiver. They pick the ProductDetails for a plan, turn a distribution type
 * into a billing product type, and turn error states and purchase states into library values. Only
 * the unknown-error branch reads shared state, taking its fallback message from the context held
 * by PLYManager.
 */
package io.fenteno.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import io.fenteno.R
import io.fenteno.common.plyString
import io.fenteno.ext.DistributionType
import io.fenteno.ext.PLYPurchaseState
import io.fenteno.ext.State
import io.fenteno.managers.PLYManager
import io.fenteno.models.PLYError
import io.fenteno.models.PLYPlan
import java.util.Locale

/**
 * Runs two passes over the list. The first wants a product with the plan's store id that also has
 * an offer with the plan's basePlanId. The second takes the first product whose id matches alone,
 * which also catches products with no subscription offers. Returns null when nothing matches.
 */
internal fun List<ProductDetails>.findProductForPlan(plan: PLYPlan): ProductDetails? {
    // First, try to find perfect matches (both productId AND basePlanId match)
    val perfectMatch = firstOrNull { productDetails ->
        val offers = productDetails.subscriptionOfferDetails
        if (offers.isNullOrEmpty()) {
            return@firstOrNull false
        }

        offers.any { offer ->
            offer.basePlanId == plan.basePlanId && productDetails.productId == plan.store_product_id
        }
    }

    if (perfectMatch != null) {
        return perfectMatch
    }

    // If product is not found for plan base then check for product id
    return firstOrNull { productDetails ->
        productDetails.productId == plan.store_product_id
    }
}

internal fun DistributionType.productType(): String {
    return when(this) {
        DistributionType.RENEWING_SUBSCRIPTION, DistributionType.NON_RENEWING_SUBSCRIPTION -> BillingClient.ProductType.SUBS
        DistributionType.CONSUMABLE, DistributionType.NON_CONSUMABLE -> BillingClient.ProductType.INAPP
        // UNKNOWN falls back to subscription queries.
        DistributionType.UNKNOWN -> BillingClient.ProductType.SUBS
    }
}

internal fun State.Error.toPLYError(): PLYError {
    return when(errorCode) {
        -1 -> PLYError.CloudServiceNetworkConnectionFailed
        1 -> PLYError.PaymentCancelled
        2 -> {
            PLYError.CloudServiceNetworkConnectionFailed
        }
        3 -> PLYError.BillingUnavailable
        4 -> PLYError.StoreProductNotAvailable
        5 -> PLYError.GoogleDeveloperError
        6 -> PLYError.GoogleError
        -3 -> PLYError.CloudServiceNetworkConnectionFailed
        else -> {
            val error = PLYError.Unknown()

            // A message left empty by the Unknown error is replaced by the localized string, but
            // only when a context is available.
            error.message = if (!error.message.isNullOrEmpty()) {
                error.message
            } else {
                PLYManager.safeContext?.plyString(R.string.ply_in_app_unknown_error)
            }

            // Appends the raw code, so code 7 yields "<message>\nError Code: 7".
            error.message = String.format(Locale.US, "%s\nError Code: %d", error.message, errorCode)
            error
        }
    }
}

internal fun Purchase.toPLYPurchaseState(): PLYPurchaseState {
    return when (purchaseState) {
        Purchase.PurchaseState.PURCHASED -> PLYPurchaseState.PURCHASED
        Purchase.PurchaseState.PENDING -> PLYPurchaseState.PENDING
        // UNSPECIFIED_STATE and any other value both map to UNKNOWN.
        Purchase.PurchaseState.UNSPECIFIED_STATE -> PLYPurchaseState.UNKNOWN
        else -> PLYPurchaseState.UNKNOWN
    }
}
