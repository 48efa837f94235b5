/*
 * Bundles purchaser info, a product and an optional package into one read-only value with no
 * logic.
 */
package com.lornerel.rest.feature.contentLibrary.adapter

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.lib.inAppPayments.HBPackage

class UpsellBanner(
    val hbPurchaserInfo: HBInAppPaymentsManager.HBPurchaserInfo,
    val hbProduct: HBProduct,
    val hbPackage: HBPackage?
)
