/*
 * Holds the subscriber info, product and optional package shown by an upsell banner row. Values
 * are assigned once in init and read through getters, which ContentViewHolder passes to
 * UpsellBannerView. The adapter routes this type to UPSELL.
 */
package app.contentlibrary.adapter

import subscription.ui.SubscriptionPackage
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo

class UpsellBanner constructor(
    hbPurchaserInfo: SubscriberInfo,
    hbProduct: Product,
    hbPackage: SubscriptionPackage?
) {
    private val purchaserInfo: SubscriberInfo
    private val product: Product
    private val hbPackage: SubscriptionPackage?
    fun getPackage(): SubscriptionPackage? {
        return hbPackage
    }

    fun getProduct(): Product {
        return product
    }

    fun getPurchaserInfo(): SubscriberInfo {
        return purchaserInfo
    }

    init {
        purchaserInfo = hbPurchaserInfo
        product = hbProduct
        this.hbPackage = hbPackage
    }
}
