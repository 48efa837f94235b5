/*
 * Contract for loading subscription state: subscriber info as a one-shot suspend call or as a
 * Flow, plus offerings of billing products.
 */
package co.vallenor.rest.domain

import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Instant
import billing.subscription.Product

interface SubscriptionRepository {
    /**
     * Product here is billing.subscription.Product from the import, not the device Product of this
     * package.
     */
    data class Offering(
        val identifier: String,
        val serverDescription: String,
        val availablePackages: List<Product>
    )

    data class SubscriberInfo(
        val allExpirationDatesByProduct: Map<String, Instant> = emptyMap(),
        val packages: List<Product> = emptyList(),
        val isHatchPremiumMember: Boolean = false,
        val isFromPlayStore: Boolean = false,
        val skuIdentifier: String? = null
    ) {
        /**
         * True when no product has an expiration date, which is the case for a SubscriberInfo
         * built with no arguments.
         */
        val hasNoExpirationDates: Boolean
            get() = allExpirationDatesByProduct.isEmpty()

    }

    data class Offerings(
        val current: Offering? = null,
        val offerings : Map<String, Offering> = emptyMap(),
    )

    fun refresh()
    fun getSubscriberInfoFlow() : Flow<SubscriberInfo>
    suspend fun getSubscriberInfo() : SubscriberInfo
    suspend fun refreshSubscriberInfo() : SubscriberInfo
    suspend fun getAvailableProducts()

    suspend fun getOfferings() : Offerings
}
