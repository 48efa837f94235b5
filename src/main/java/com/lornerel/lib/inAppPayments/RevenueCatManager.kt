/*
 * Wraps the RevenueCat Purchases SDK behind HBInAppPaymentsManager, turning its callback APIs into
 * coroutines and RxJava Single or Completable streams. Results are merged into one
 * MutableStateFlow of HBPurchaserInfo that purchases, product loading, purchaser fetches and
 * logout all write to. init configures the shared Purchases instance that every other call uses,
 * and identifyMember must store a member id before getHBPurchaserInfo can succeed. When RevenueCat
 * shows no active entitlement, the Hatch API's subscription state is fetched and merged into the
 * mapped info. Offerings are chosen per product through ids read from Firebase Remote Config.
 */
package com.lornerel.lib.inAppPayments

import android.app.Activity
import android.app.Application

import com.android.billingclient.api.Purchase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornerel.lib.analytics.HBAnalyticsManager
import com.lornerel.lib.api.HatchAPI
import com.lornerel.lib.domain.HBProduct
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.PurchaserInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener
import com.revenuecat.purchases.purchaseProductWith
import com.revenuecat.purchases.Store
import com.revenuecat.purchases.identifyWith
import com.revenuecat.purchases.restorePurchasesWith
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

import io.reactivex.Completable
import io.reactivex.Single

import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.MutableStateFlow

import timber.log.Timber

internal class RevenueCatManager(
    private val hatchAPI: HatchAPI,
    private var memberId: Long? = null,
    private val remoteConfig: FirebaseRemoteConfig,
    private val analyticsManager: HBAnalyticsManager,
) : HBInAppPaymentsManager {

    companion object {
        const val TAG = "Purchases-RevenueCatManager"
    }

    /**
     * Written only by updateSubscription, which runs only when RevenueCat has no active
     * entitlement; otherwise it keeps its last value.
     */
    private var hasHatchSubscription: Boolean = false

    /**
     * Reads the flow's current value on every access, so each copy below builds on the latest
     * published state.
     */
    private val hbPurchaserInfo: HBInAppPaymentsManager.HBPurchaserInfo
        get() = purchaserInfoStateFlow.value

    private val _purchaserInfoStateFlow = MutableStateFlow(HBInAppPaymentsManager.HBPurchaserInfo())
    override val purchaserInfoStateFlow = _purchaserInfoStateFlow

    override fun init(applicationContext: Application, apiKey: String) {
        // Passing a null user id lets RevenueCat configure with an anonymous user until identify
        // runs.
        Purchases.debugLogsEnabled = false
        Purchases.configure(applicationContext, apiKey, memberId?.toString())

        Purchases.sharedInstance.allowSharingPlayStoreAccount = true
    }

    override fun identifyMember(memberId: Long) {
        this.memberId = memberId
        // Identification itself is deferred to getPurchaserInfo; invalidating the cache makes the
        // next fetch go to RevenueCat instead of returning the previous user's info.
        Purchases.sharedInstance.invalidatePurchaserInfoCache()
    }

    private suspend fun getPurchaserInfo(): PurchaserInfo {
        // Throws IllegalStateException before identifyMember is called or after logOut.
        val id = checkNotNull(memberId) { "MemberId is null" }

        // Errors are logged and then rethrown by getOrThrow, so callers still receive the original
        // exception, such as a RevenueCatException.
        return runCatching {
            Timber.i("$TAG - Identifying member $id...")

            val purchaserInfo = getRCPurchaseInfo(id)
            Timber.i("$TAG - Member identified in RevenueCat")

            // Without an active RevenueCat entitlement, fall back to the Hatch subscription state
            if (purchaserInfo.entitlements.active.isEmpty()) updateSubscription()

            val entitlements = purchaserInfo.entitlements.active.values
            val periodType = entitlements.firstOrNull()?.periodType

            // Only the first active entitlement is checked, in order: an entitlement with
            // unsubscribeDetectedAt set reports "cancelled" even during a trial, TRIAL or INTRO
            // gives "trial", NORMAL gives "paid", and no entitlement (periodType null) gives
            // "free", including for members with only a Hatch subscription.
            analyticsManager.setUserProperty(
                key = "Subscription Status",
                value = when {
                    entitlements.firstOrNull()?.unsubscribeDetectedAt != null -> "cancelled"
                    periodType == PeriodType.TRIAL || periodType == PeriodType.INTRO -> "trial"
                    periodType == PeriodType.NORMAL -> "paid"
                    else -> "free"
                }
            )
            Timber.i("$TAG - Member[${memberId}] has activeEntitlements: ${entitlements.isNotEmpty()}")
            Timber.d("$TAG - ActiveSubscriptions: ${purchaserInfo.activeSubscriptions}")
            purchaserInfo
        }.onFailure { error ->
            Timber.w(error, "$TAG - Error identifying member")
        }.getOrThrow()
    }

    private suspend fun updateSubscription() {
        runCatching {
            val fetchedOrder = hatchAPI.fetchHatchSubscription()
            // A null order or one that is inactive or expired yields false.
            hasHatchSubscription = fetchedOrder?.isActive == true && !fetchedOrder.isExpired
        }.onFailure {
            // The flag is cleared before the second handler runs, so even a cancelled fetch leaves
            // it false; only cancellation is rethrown, and other failures are absorbed.
            hasHatchSubscription = false
        }.onFailure { error ->
            if (error is CancellationException) throw error
        }
    }

    override suspend fun getHBPurchaserInfo(): HBInAppPaymentsManager.HBPurchaserInfo {
        val purchaserInfo = getPurchaserInfo()
        // Merging into the current state keeps fields such as packages that the RevenueCat mapping
        // does not set.
        val hbPurchaseInfo = purchaserInfo.mapToHBPurchaserInfo(
            hbPurchaserInfo,
            hasHatchSubscription,
        )

        purchaserInfoStateFlow.value = hbPurchaseInfo
        return hbPurchaseInfo
    }

    override fun loadProducts(
        product: HBProduct?,
    ): Single<List<HBPackage>> {
        // getOfferings is built with Single.create, so each subscription makes a fresh RevenueCat
        // request.
        return getOfferings().doOnSubscribe {
            Timber.i("$TAG - Loading offerings...")
        }.map { offerings: Offerings ->
            getOfferingBy(product, offerings)?.let { offering: Offering ->
                Timber.d("Loading packages from offering: ${offering.identifier}")
                // Trial eligibility comes from the state at map time, so it reflects the last
                // published purchaser info; a missing offering yields an empty list rather than an
                // error.
                offering.availablePackages.map { it.toHBPackage(hbPurchaserInfo) }
            } ?: emptyList()
        }.doOnSuccess { offerings: List<HBPackage> ->
            Timber.i("$TAG - Loaded offerings with SKUs: ${offerings.map { it.skuDetails.sku }}")
            // Replaces only the packages field of the shared state.
            purchaserInfoStateFlow.value = hbPurchaserInfo.copy(
                packages = offerings
            )
        }.doOnError { e ->
            Timber.w(e, "$TAG - Error loading offerings")
        }
    }

    override fun loadBundleProducts(product: HBProduct?): Single<List<HBPackage>> {
        return getOfferings().doOnSubscribe {
            Timber.i("$TAG - Loading offerings...")
        }.map { offerings: Offerings ->
            getBundleOfferingBy(product, offerings)?.let { offering: Offering ->
                Timber.d("Loading bundle packages from offering: ${offering.identifier}")
                // Packages are flagged as bundles, yet they are stored in the same packages field,
                // so whichever of loadProducts or loadBundleProducts succeeds last sets it.
                offering.availablePackages.map { it.toHBPackage(hbPurchaserInfo, true) }
            } ?: emptyList()
        }.doOnSuccess { offerings: List<HBPackage> ->
            Timber.i("$TAG - Loaded bundle offerings with SKUs: ${offerings.map { it.skuDetails.sku }}")
            purchaserInfoStateFlow.value = hbPurchaserInfo.copy(
                packages = offerings
            )
        }.doOnError { e ->
            Timber.w(e, "$TAG - Error loading bundle offerings")
        }
    }

    override fun purchase(
        activity: Activity,
        hbPackage: HBPackage,
    ): Completable = Completable.create { emitter ->

        Purchases.sharedInstance.purchaseProductWith(
            activity = activity,
            skuDetails = hbPackage.skuDetails,
            onError = { error: PurchasesError, userCancelled: Boolean ->
                if (userCancelled) {
                    // A user cancel is given its own exception type so subscribers and the error
                    // log below can tell it apart from a real failure.
                    emitter.onError(UserCancelException())
                } else {
                    emitter.onError(RevenueCatException(error))
                }
            },
            onSuccess = { purchase: Purchase, purchaserInfo: PurchaserInfo ->
                Timber.d("$TAG - Purchased[${purchase.sku}] -> Status: ${purchase.purchaseState}")

                val hbPurchaseInfo = purchaserInfo.mapToHBPurchaserInfo(
                    purchaserInfoStateFlow.value,
                    hasHatchSubscription
                )
                purchaserInfoStateFlow.value = hbPurchaseInfo
                emitter.onComplete()
            }
        )
    }.doOnSubscribe {
        Timber.i("$TAG - Starting purchase for ${hbPackage.skuDetails.sku}...")
    }.doOnComplete {
        Timber.i("$TAG - Purchase succeeded!")
    }.doOnError { e ->
        if (e is UserCancelException) {
            Timber.i("$TAG - User cancel purchase")
        } else {
            Timber.e(e, "$TAG - Error making purchase!")
        }
    }

    override fun logOut() {
        Timber.i("$TAG - Resetting SDK...")
        // Cleared before reset so getHBPurchaserInfo fails until a new member is identified.
        memberId = null
        Purchases.sharedInstance.reset(object : ReceivePurchaserInfoListener {
            override fun onReceived(purchaserInfo: PurchaserInfo) {
                // The anonymous user's info is merged using the existing hasHatchSubscription,
                // which reset does not change.
                purchaserInfoStateFlow.value = purchaserInfo.mapToHBPurchaserInfo(
                    purchaserInfoStateFlow.value,
                    hasHatchSubscription
                )
            }

            override fun onError(error: PurchasesError) {
                Timber.w(RevenueCatException(error), "$TAG - Error resetting SDK")
            }
        })
    }

    private fun getOfferingBy(
        product: HBProduct?,
        offerings: Offerings,
    ): Offering? {
        // For product id 42 the key is "an_42_offering_id"; a null product gives
        // "an_null_offering_id". Lowercasing with an English locale keeps the key independent of
        // the device language.
        val offeringRemoteConfigIdKey = "an_${product?.id}_offering_id"
        val offeringId = remoteConfig.getString(offeringRemoteConfigIdKey.lowercase(Locale.ENGLISH))

        // An empty id selects the current offering; an id with no matching offering returns null,
        // which the callers turn into an empty list.
        return if (offeringId.isEmpty()) {
            offerings.current
        } else {
            offerings[offeringId]
        }
    }

    override suspend fun restorePurchases(): HBInAppPaymentsManager.HBPurchaserInfo {

        // The restored info is returned to the caller but is not written to the state flow, and
        // the Hatch flag is not refreshed here.
        return Purchases.sharedInstance.restorePurchasesWithSuspend().mapToHBPurchaserInfo(
            hbPurchaserInfo = purchaserInfoStateFlow.value,
            hasHatchSubscription = hasHatchSubscription,

        )

    }

    private suspend fun getRCPurchaseInfo(memberId: Long): PurchaserInfo = Purchases.sharedInstance.identifyWithSuspend(memberId)

    private fun getBundleOfferingBy(
        product: HBProduct?,
        offerings: Offerings,
    ): Offering? {
        // For product id 42 the key is "an_42_offering_bundle_a_id", with the same fallback rules
        // as getOfferingBy.
        val offeringRemoteConfigIdKey = "an_${product?.id}_offering_bundle_a_id"
        val offeringId = remoteConfig.getString(offeringRemoteConfigIdKey.lowercase(Locale.ENGLISH))

        return if (offeringId.isEmpty()) {
            offerings.current
        } else {
            offerings[offeringId]
        }
    }

    /**
     * SDK errors are wrapped in RevenueCatException so all failures from this class share one
     * exception type.
     */
    private fun getOfferings(): Single<Offerings> = Single.create { emitter ->
        Purchases.sharedInstance.getOfferingsWith(
            onError = { error: PurchasesError ->
                emitter.onError(RevenueCatException(error))
            },
            onSuccess = { offerings: Offerings ->
                emitter.onSuccess(offerings)
            }
        )
    }

}

/**
 * A null purchaser info makes every package ineligible for a trial.
 */
fun com.revenuecat.purchases.Package.toHBPackage(purchaserInfo: HBInAppPaymentsManager.HBPurchaserInfo?, isBundle: Boolean = false): HBPackage {
    val isEligible = purchaserInfo?.isTrialEligible() ?: false
    return HBPackage(identifier, product, isEligible, isBundle)
}

fun com.revenuecat.purchases.PurchaserInfo.mapToHBPurchaserInfo(
    hbPurchaserInfo: HBInAppPaymentsManager.HBPurchaserInfo,
    hasHatchSubscription: Boolean
): HBInAppPaymentsManager.HBPurchaserInfo {

    val entitlements = entitlements.active.values
    // Active when RevenueCat has any active entitlement or the Hatch flag is set; with no
    // entitlement and the flag true, the result is active, not from the Play Store, and has a null
    // activeProductId.
    val isActiveSubscriber = (entitlements.isNotEmpty()).or(hasHatchSubscription)
    val firstEntitlement = entitlements.firstOrNull()
    val isFromPlayStore = firstEntitlement?.store == Store.PLAY_STORE
    val activeProductId = firstEntitlement?.productIdentifier

    return hbPurchaserInfo.copy(
        trialsEligibilityMap = allExpirationDatesByProduct,
        isActiveSubscriber = isActiveSubscriber,
        isFromPlayStore = isFromPlayStore,
        activeProductId = activeProductId
    )
}

/**
 * Bridges the identify callback to a suspending call on the shared instance; cancelling the
 * coroutine stops the wait, but the SDK request keeps running and its late result is ignored.
 */
private suspend fun Purchases.identifyWithSuspend(memberId: Long) = suspendCancellableCoroutine<PurchaserInfo> { cont ->
    Purchases.sharedInstance.identifyWith(memberId.toString(),
        onError = { error ->
            cont.resumeWithException(RevenueCatException(error))
        },
        onSuccess = { info ->
            cont.resume(info, null)
        }
    )
}


/**
 * Same bridge for restoring purchases, with failures surfaced as RevenueCatException.
 */
private suspend fun Purchases.restorePurchasesWithSuspend() = suspendCancellableCoroutine<PurchaserInfo> { cont ->
    Purchases.sharedInstance.restorePurchasesWith(
        onError = {
            cont.resumeWithException(RevenueCatException(it))
        },
        onSuccess = { info ->
            cont.resume(info, null)
        }
    )
}
