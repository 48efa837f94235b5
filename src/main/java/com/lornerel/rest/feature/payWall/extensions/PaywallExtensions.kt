/*
 * Builds and starts the paywall screen that suits a product, and picks the label for its purchase
 * button. showPayWallActivity hands off to makePayWallIntent, which sends each product to one of
 * two paywall activities or returns null, with a warning, for products that have no paywall.
 * trialLengthCTA combines the purchaser's trial eligibility with the package's free trial period
 * to choose a string resource.
 */
package com.lornerel.rest.feature.payWall.extensions

import android.content.Context
import android.content.Intent
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.isRiot
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.lib.inAppPayments.HBPackage
import com.lornerel.lib.inAppPayments.getFreeTrialPeriodReadable
import com.lornerel.rest.R
import com.lornerel.rest.domain.usecase.PageViewSource
import com.lornerel.rest.feature.payWall.ProductPayWallActivity
import com.lornerel.rest.feature.payWall.RestorePayWallActivity
import timber.log.Timber

fun Context.showPayWallActivity(
    product: HBProduct,
    macAddress: String,
    source: PageViewSource
) {
    // A null intent means the product has no paywall, so nothing is started and the caller gets no
    // signal beyond the log.
    makePayWallIntent(product, macAddress, source)?.let {
        startActivity(it)
    }
}

fun Context.makePayWallIntent(
    product: HBProduct?,
    macAddress: String,
    source: PageViewSource
): Intent? {
    val intent = when (product) {
        HBProduct.RIOT,
        HBProduct.RIOT_PLUS,
        HBProduct.REST_MINI -> ProductPayWallActivity.makeIntent(
            this,
            product,
            macAddress,
            source
        )
        HBProduct.RESTORE,
        HBProduct.RESTORE_IOT -> RestorePayWallActivity.makeIntent(
            this,
            product,
            macAddress,
            source
        )
        // These products and a null product all yield null, which leads to the warning below.
        HBProduct.REST_PLUS,
        HBProduct.GROW,
        HBProduct.REST -> null
        null -> null
    }
    if (intent == null) {
        Timber.w("Product[$product] doesn't support PayWall")
    }
    return intent
}

fun HBInAppPaymentsManager.HBPurchaserInfo.trialLengthCTA(
    context: Context,
    hbProduct: HBProduct,
    hbPackage: HBPackage?
): String {
    val isTrialEligible = this.isTrialEligible
    val isRiotTrial = hbProduct.isRiot && isTrialEligible
    val freeTrialPeriodReadable =
        hbPackage?.skuDetails?.getFreeTrialPeriodReadable(context)
    // Branch order matters: a trial-eligible RIOT product gets the claim text before the generic
    // trial branch is checked. For example, an eligible non-RIOT product whose package has no
    // trial period gets subscribe_now. A purchaser who is not eligible gets reactivate whatever
    // the product.
    return when {
        isRiotTrial -> context.getString(R.string.claim_subscription)
        isTrialEligible -> freeTrialPeriodReadable?.let {
            context.getString(R.string.activate_free_trial, it)
        } ?: context.getString(R.string.subscribe_now)
        else -> context.getString(R.string.reactivate)
    }
}
