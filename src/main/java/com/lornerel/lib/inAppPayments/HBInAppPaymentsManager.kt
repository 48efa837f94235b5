/*
 * Declares the contract for in-app purchases: set up with an application and a key, load packages
 * for a product, tie purchases to a member id, buy a package from an activity, and read or restore
 * the purchaser's state. The latest state is also exposed as a StateFlow. HBPurchaserInfo holds
 * that state, and its defaults describe a purchaser who has bought nothing.
 */
package com.lornerel.lib.inAppPayments

import android.app.Activity
import android.app.Application
import com.lornerel.lib.domain.HBProduct
import io.reactivex.Completable
import io.reactivex.Single
import java.util.Date
import kotlinx.coroutines.flow.StateFlow

interface HBInAppPaymentsManager {
    fun init(
        applicationContext: Application,
        apiKey: String
    )

    fun loadProducts(product: HBProduct): Single<List<HBPackage>>

    fun loadBundleProducts(product: HBProduct): Single<List<HBPackage>>

    fun identifyMember(memberId: Long)

    fun purchase(
        activity: Activity,
        hbPackage: HBPackage
    ): Completable

    suspend fun getHBPurchaserInfo(): HBPurchaserInfo

    suspend fun restorePurchases(): HBPurchaserInfo

    fun logOut()

    // region Flows

    val purchaserInfoStateFlow: StateFlow<HBPurchaserInfo>

    // endregion

    data class HBPurchaserInfo(
        val allExpirationDatesByProduct: Map<String, Date> = emptyMap(),
        val packages: List<HBPackage> = emptyList(),
        val isHatchPremiumMember: Boolean = false,
        val isFromPlayStore: Boolean = false,
        val skuIdentifier: String? = null
    ) {
        // This is true only when no product has an expiration date, so a purchaser built with the
        // defaults counts as trial eligible.
        val isTrialEligible: Boolean
            get() = allExpirationDatesByProduct.isEmpty()
    }
}
