/*
 * Models a subscription product with an active flag, an id and its store listing details.
 */
package billing.subscription

interface Product {
    val isActive: Boolean
    val skuDetails: SkuDetails
    val id: String

    data class SkuDetails(
        val subscriptionPeriod: String,
        val price: String,
        val freeTrialPeriod: String,
        val googleProductId: String,
    )
}
