package billing2

import android.app.Activity
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.HatchSubscription
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.SubscriptionRepository.Offering
import co.vallenor.rest.domain.SubscriptionRepository.Offerings
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import com.revenuecat.purchases.CacheFetchPolicy
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesTransactionException
import com.revenuecat.purchases.Store
import com.revenuecat.purchases.awaitCustomerInfo
import com.revenuecat.purchases.awaitGetProducts
import com.revenuecat.purchases.awaitLogIn
import com.revenuecat.purchases.awaitLogOut
import com.revenuecat.purchases.awaitOfferings
import com.revenuecat.purchases.awaitPurchase
import com.revenuecat.purchases.awaitRestore
import app.common.DefaultCoroutineScope
import app.api.AppPreferences
import app.api.FeatureToggleRepository
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.Logger
import hatch.api.client.ApiResult
import hatch.api.client.executeApi
import app.flow.timeout.isRealCancellation
import kotlinx.datetime.toKotlinInstant
import subscription.ui.SubscriptionPackage
import app.flow.timeout.normalizeFailure
import app.tracking.AnalyticsTracker

class RevenueCatManager(
    private val hatchAPI: HatchAPI,
    private val revenueCatClient: Purchases,
    private val appScope: DefaultCoroutineScope,
    private val configRepository: AppPreferences,
    private val analyticsManager: AnalyticsTracker,
    private val debugOptionsRepository: FeatureToggleRepository
) : SubscriptionRepository {

    private val subscriptionStateFlow: MutableStateFlow<SubscriberInfo> =
        MutableStateFlow(SubscriberInfo())

    /**
     * Exposed as a read-only Flow. Because the backing type is a StateFlow, a new collector
     * receives the current value immediately.
     */
    override fun getSubscriberInfoFlow(): Flow<SubscriberInfo> =
        subscriptionStateFlow

    /**
     * @return Member ID, or null if not set
     */
    private fun readMemberId(): Long? {
        // Any stored value below zero, such as -1, maps to null. Zero and positive IDs are
        // returned as they are.
        return configRepository.userId.takeIf { it > -1 }
    }

    private fun getCurrentState(): SubscriberInfo {
        return subscriptionStateFlow.value
    }

    override fun refresh() {
        // Runs as a background job and returns before the login finishes. The state flow is
        // updated only once logIn completes.
        appScope.launch(Dispatchers.IO) {
            logIn()
        }
    }

    /**
     * @return `true` if the user has an active subscription, false if otherwise
     */
    private suspend fun hasSubscription(): Boolean {
        // Every path gives a Boolean. Exceptions go through normalizeFailure, real cancellations
        // are rethrown so coroutine cancellation still propagates, and any other failure becomes
        // false.
        return runCatching {
            when (val apiResult: ApiResult<HatchSubscription?> = executeApi { hatchAPI.fetchSubscription() }) {
                is ApiResult.Success ->
                    apiResult.data?.run { isActive && !isExpired } == true

                is ApiResult.ApiFailure -> {
                    Logger.e(apiResult.throwable, remoteLog = true) { "Error fetching subscription" }
                    false
                }

                else -> false
            }
        }
            .normalizeFailure()
            .onFailure { if (it.isRealCancellation()) throw it }
            .getOrElse { false }
    }

    /**
     * Builds the next state from RevenueCat data layered onto currentCustomerInfo. This is a
     * suspend function because it may call the backend.
     */
    private suspend fun CustomerInfo.toDomain(currentCustomerInfo: SubscriberInfo): SubscriberInfo {
        val activeEntitlements: Map<String, EntitlementInfo> = entitlements.active
        // Only the first active entitlement is used for the status, store and SKU.
        val activeEntitlement = activeEntitlements.values.firstOrNull()
        val periodType = activeEntitlement?.periodType
        var hasActiveSubscription: Boolean = false
        // The backend is queried only when RevenueCat reports no active entitlement. This lets a
        // subscription known only to the backend still count as paid.
        if (activeEntitlements.isEmpty()) {
            hasActiveSubscription = hasSubscription()
        }

        // Branch order sets precedence. For example, a trial entitlement with an unsubscribe
        // detected is reported as "cancelled", not "trial". With no entitlement, a true backend
        // check gives "paid".
        val subStatus = when {
            activeEntitlement?.unsubscribeDetectedAt != null -> "cancelled"
            periodType == PeriodType.TRIAL || periodType == PeriodType.INTRO -> "trial"
            periodType == PeriodType.NORMAL || hasActiveSubscription -> "paid"
            else -> "free"
        }

        // The status string is sent on every mapping, including logout and restore.
        analyticsManager.setUserProperty("Subscription Status", subStatus)


        Logger.c { "RevenueCatManager - Member[${readMemberId()}] has activeEntitlements: ${activeEntitlements.isNotEmpty()}" }
        Logger.a { "RevenueCatManager - ActiveSubscriptions: $activeSubscriptions" }

        // The debug option or any active entitlement grants the subscription
        if (debugOptionsRepository.isDarkModeEnabled() || activeEntitlements.isNotEmpty()) hasActiveSubscription = true

        // False when there is no active entitlement.
        val isFromPlayStore = activeEntitlement?.store == Store.PLAY_STORE

        // Expiration entries with a null date are dropped rather than stored.
        return currentCustomerInfo.copy(
            allExpirationDatesByProduct = allExpirationDatesByProduct.mapNotNull { (product, date) ->
                date?.let { product to it.toInstant().toKotlinInstant() }
            }.toMap(),
            isHatchPremiumMember = hasActiveSubscription,
            isFromPlayStore = isFromPlayStore,
            skuIdentifier = activeEntitlement?.productIdentifier
        )
    }

    override suspend fun getSubscriberInfo(): SubscriberInfo {
        // Force a fetch when the debug option is enabled, otherwise get/fetch
        val policy = when (debugOptionsRepository.isPushEnabled()) {
            true -> CacheFetchPolicy.FETCH_CURRENT
            false -> CacheFetchPolicy.CACHED_OR_FETCHED
        }

        // Trial eligibility and other carried-over fields come from the state as it was before
        // this fetch.
        val customerInfo = revenueCatClient.awaitCustomerInfo(policy).toDomain(getCurrentState())
        // The state is published before returning, so collectors and the caller see the same
        // value.
        subscriptionStateFlow.value = customerInfo
        return customerInfo
    }

    override suspend fun refreshSubscriberInfo(): SubscriberInfo {
        // Restores the store's purchases through RevenueCat and maps the resulting customer info.
        // Failures from the SDK or the backend check propagate to the caller.
        val customerInfo = revenueCatClient
            .awaitRestore()
            .toDomain(subscriptionStateFlow.value)

        subscriptionStateFlow.value = customerInfo
        return customerInfo
    }

    override suspend fun getAvailableProducts() {
        // Anonymous RevenueCat users are skipped, and the state is left unchanged.
        if (revenueCatClient.isAnonymous) {
            Logger.c { "RevenueCatManager - RevenueCat anonymous users don't need to logout" }
        } else {
            Logger.c { "RevenueCatManager - Logging out from RevenueCat" }
            // Logs the user out of RevenueCat and publishes the state mapped from the customer
            // info returned by the logout.
            subscriptionStateFlow.value = revenueCatClient.awaitLogOut().toDomain(subscriptionStateFlow.value)
        }
    }

    override suspend fun getOfferings(): Offerings {
        Logger.c { "RevenueCatManager - Loading offerings..." }
        return runCatching {
            // Any failure other than a real cancellation ends in an empty Offerings rather than
            // an exception.
            val offerings = revenueCatClient.awaitOfferings()
            Offerings(
                current = offerings.current?.toDomainOffering(getCurrentState()),
                offerings = offerings.all.mapValues {
                    // getCurrentState is read for each offering, so every package is marked
                    // trial-eligible from the same published state.
                    it.value.toDomainOffering(getCurrentState())
                }
            )
        }
            .normalizeFailure()
            .onFailure { if (it.isRealCancellation()) throw it }
            .fold(
                onSuccess = {
                    Logger.c { "RevenueCatManager - Loaded ${it.offerings.size} offerings" }
                    it
                },
                onFailure = { e ->
                    // IO failures, missing causes and cancellations are not reported as errors
                    val isErrorExpected = e.cause is IOException || e.cause.let { it == null || it.isRealCancellation() }
                    Logger.e(e, remoteLog = !isErrorExpected) { "RevenueCatManager - Error loading offerings" }
                    Offerings()
                }
            )
    }

    suspend fun logIn() {
        // A missing ID is reported remotely, but the login still goes ahead.
        if (readMemberId() == null) {
            Logger.e(remoteLog = true) { "RevenueCatManager - Logging in without a member ID" }
        }

        val customerInfo = revenueCatClient.awaitLogIn(readMemberId().toString()).customerInfo
        // Replaces the published state with the logged-in customer's mapped info.
        subscriptionStateFlow.value = requireNotNull(customerInfo.toDomain(getCurrentState()))
    }

    suspend fun purchase(activity: Activity, productId: String) {
        runCatching {
            Logger.c { "RevenueCatManager - Starting purchase for $productId..." }
            // Only the first product returned for the ID is used. An empty result throws
            // NoSuchElementException, which is then logged and rethrown below.
            val skuDetails = revenueCatClient.awaitGetProducts(listOf(productId)).firstOrNull()
                ?: throw NoSuchElementException("SKU couldn't be found")

            val purchaseParams = PurchaseParams.Builder(activity, skuDetails).build()
            val purchaseResult = revenueCatClient.awaitPurchase(
                purchaseParams
            )

            Logger.a { "RevenueCatManager - Purchased[${purchaseResult.storeTransaction.productIds.joinToString()}] -> Status: ${purchaseResult.storeTransaction.purchaseState}" }
            // The first character of the formatted price is dropped before parsing, so "$4.99"
            // becomes 4.99. A string that still fails to parse throws inside runCatching and is
            // rethrown to the caller.
            val formattedPrice = skuDetails.price.formatted
            analyticsManager.trackPurchase(
                productId = skuDetails.id,
                price = formattedPrice.substring(1 until formattedPrice.length).toDouble(),
                properties = mapOf("Google Play Order ID" to purchaseResult.storeTransaction.orderId.orEmpty())
            )
            // The state is published only after tracking succeeds. Any earlier failure leaves the
            // previous state in place.
            subscriptionStateFlow.value = purchaseResult.customerInfo.toDomain(getCurrentState())
            Logger.c {"RevenueCatManager - Purchase succeeded!"}
        }
            .normalizeFailure()
            .onFailure { if (it.isRealCancellation()) throw it }
            .onFailure { e ->
                when {
                    // Errors that are not store transaction errors are logged as purchase errors.
                    // User cancellations get only a plain log line, yet every failure, including a
                    // user cancellation, is still rethrown by getOrThrow.
                    e !is PurchasesTransactionException -> Logger.b(e) { "RevenueCatManager - Error making purchase!" }
                    e.userCancelled -> Logger.c { "RevenueCatManager - User cancel purchase" }
                    else -> Logger.b(e) { "RevenueCatManager - Error making purchase!" }
                }
            }
            .getOrThrow()
    }


    /**
     * Trial eligibility is read from the current state: a member with no expiration dates has
     * never subscribed.
     */
    private fun com.revenuecat.purchases.Offering.toDomainOffering(currentState: SubscriberInfo): Offering =
        Offering(
            identifier = identifier,
            serverDescription = serverDescription,
            availablePackages = availablePackages.map { pack ->
                SubscriptionPackage(
                    id = pack.identifier,
                    isTrialEligible = currentState.hasNoExpirationDates,
                    rawSkuDetails = pack.product,
                )
            },
        )

    companion object
}
