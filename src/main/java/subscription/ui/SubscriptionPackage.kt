/*
 * Wraps a store product as a Product, converting it once into the SkuDetails that the formatting
 * extensions read. Equality and hashing use the id, the trial flag and the raw product.
 */
package subscription.ui

import billing.subscription.Product
import com.revenuecat.purchases.models.GoogleStoreProduct
import com.revenuecat.purchases.models.StoreProduct

class SubscriptionPackage(
    override val id: String,
    private val isTrialEligible: Boolean,
    val rawSkuDetails: StoreProduct,
) : Product {
    override val isActive: Boolean get() = isTrialEligible

    /**
     * Built lazily on first access and then reused. Missing periods become empty strings, which
     * the formatters treat as no trial or an unknown period. The cast throws ClassCastException
     * for a product that isn't a GoogleStoreProduct.
     */
    private val details by lazy {
        rawSkuDetails.let { skuDetails ->
            Product.SkuDetails(
                subscriptionPeriod = skuDetails.period?.iso8601 ?: "",
                price = skuDetails.price.formatted,
                freeTrialPeriod = skuDetails.subscriptionOptions?.freeTrial?.freePhase?.billingPeriod?.iso8601 ?: "",
                googleProductId = (skuDetails as GoogleStoreProduct).productId,
            )
        }
    }

    override val skuDetails: Product.SkuDetails get() = details

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubscriptionPackage) return false

        if (id != other.id) return false
        if (isTrialEligible != other.isTrialEligible) return false
        if (rawSkuDetails != other.rawSkuDetails) return false

        return true
    }

    /**
     * Combines the same three fields that equals compares, so equal packages hash alike.
     */
    override fun hashCode(): Int =
        (id.hashCode() * 31 + isTrialEligible.hashCode()) * 31 + rawSkuDetails.hashCode()

    override fun toString(): String =
        "HBPackageImpl(id=$id, isTrialEligible=$isTrialEligible, rawSkuDetails=$rawSkuDetails)"
}
