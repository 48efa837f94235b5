/*
 * Maps a product's ISO 8601 period string to a SubscriptionPeriod, matching only exact codes;
 * anything else, such as "P2W", becomes OTHER.
 */
package billing.subscription

val Product.subscriptionPeriod: SubscriptionPeriod
    get() = when (skuDetails.subscriptionPeriod) {
        "P1W" -> SubscriptionPeriod.WEEKLY
        "P1M" -> SubscriptionPeriod.MONTHLY
        "P3M" -> SubscriptionPeriod.QUARTERLY
        "P6M" -> SubscriptionPeriod.SEMESTERLY
        "P1Y" -> SubscriptionPeriod.YEARLY
        else -> SubscriptionPeriod.OTHER
    }
