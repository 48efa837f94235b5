/*
 * Picks the call-to-action text for a membership button from the product type and whether the
 * subscriber has expiration dates.
 */
package app.membership

import android.content.Context
import subscription.ui.SubscriptionPackage
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import co.vallenor.rest.domain.isAdultIot
import co.vallenor.rest.domain.isKidsSecondGen
import com.lornerel.rest.R
import subscription.ui.formatPeriodQuantity

private fun SubscriberInfo.membershipLabel(context: Context): String {
    return if (hasNoExpirationDates) {
        context.getString(R.string.start_your_membership)
    } else {
        context.getString(R.string.renew_your_membership)
    }
}

/**
 * Adult IoT and second-gen kids products ignore hbPackage and get start or renew text; other
 * products without expiration dates get a free-trial label.
 */
fun SubscriberInfo.buttonLabel(context: Context, hbProduct: Product, hbPackage: SubscriptionPackage?): String =
    if (hbProduct.isAdultIot()) {
        membershipLabel(context)
    } else if (hbProduct.isKidsSecondGen()) {
        membershipLabel(context)
    } else {
        if (hasNoExpirationDates) {
            // Falls back to subscribe_now when the package, its skuDetails or the formatted period
            // is null.
            hbPackage?.skuDetails?.formatPeriodQuantity(context)?.let { period ->
                context.getString(R.string.activate_free_trial, period)
            } ?: context.getString(R.string.subscribe_now)
        } else {
            context.getString(R.string.renew_your_membership)
        }
    }
