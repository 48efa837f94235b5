package com.lornerel.rest.base.inAppPayments

import analytics.AnalyticsManager
import android.app.Activity
import android.content.Context
import co.vallenor.rest.data.api.APIResult
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.executeApi
import co.vallenor.rest.domain.InAppPaymentsManager
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import co.vallenor.rest.domain.repository.DebugOptionsRepository
import co.vallenor.rest.domain.repository.MemberRepository
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapResult
import com.lornerel.rest.base.payWall.FentenoManager
import com.revenuecat.purchases.CacheFetchPolicy
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.PurchaseResult
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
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
import io.fenteno.ext.Fenteno
import java.io.IOException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.runningReduce
import kotlinx.coroutines.flow.shareIn
import kotlinx.datetime.toKotlinInstant
import kotlin.time.Duration.Companion.seconds
import logging.AppLogger

class RevenueCatManager(
    private val hatchAPI: HatchAPI,
    private val buildInfo: BuildInfo,
    private val applicationContext: Context,
    private val appScope: DefaultCoroutineScope,
    private val memberRepository: MemberRepository,
    private val analyticsManager: AnalyticsManager,
    private val fentenoManager: FentenoManager,
    private val debugOptionsRepository: DebugOptionsRepository,
) : InAppPaymentsManager {

    companion object {
        private const val SUBSCRIPTION_CANCELLED = "cancelled"
        private const val SUBSCRIPTION_TRIAL = "trial"
        private const val SUBSCRIPTION_PAID = "paid"
        private const val SUBSCRIPTION_FREE = "free"
    }

    /**
     * The SDK key is chosen by build environment. The when covers every Environment value, so no
     * default branch is needed.
     */
    private val apiKey: String = when (buildInfo.environment) {
        Environment.PROD -> "REVENUECAT_PROD_API_KEY"
        Environment.QA -> "REVENUECAT_QA_API_KEY"
    }

    /**
     * Because of shareIn with Eagerly and replay 1, configuration runs once when appScope starts.
     * Every later first() gets the same cached Purchases instance instead of configuring the SDK
     * again.
     */
    private val revenueCatClient: Flow<Purchases> = flow {
        val memberId = memberRepository.getLastMemberId()

        // The log level is set before configure, so messages logged during setup also use DEBUG.
        Purchases.logLevel = LogLevel.DEBUG

        val builder = PurchasesConfiguration.Builder(applicationContext, apiKey)
        // With no stored member id, no app user id is passed and RevenueCat starts with an
        // anonymous user. startLoginSync handles that case when a member id shows up later.
        memberId?.let { builder.appUserID(it.toString()) }
        val purchases = Purchases.configure(builder.build())
        emit(purchases)
    }.shareIn(appScope, SharingStarted.Eagerly, 1)

    private val subscriberInfoState = MutableStateFlow(
        InAppPaymentsManager.DeviceState(),
    )

    override fun subscriberInfoFlow(): StateFlow<InAppPaymentsManager.DeviceState> = subscriberInfoState

    private val currentSubscriberInfo: InAppPaymentsManager.DeviceState
        get() = subscriberInfoState.value

    /**
     * Cancellation is rethrown so coroutine cancellation still works. Any other failure in reading
     * the shared flow is logged and reported, and Purchases.sharedInstance is returned in its
     * place.
     */
    private suspend fun getClient(): Purchases {
        return runCatching { revenueCatClient.first() }
            .unwrapResult()
            .onFailure { if (it.isCancellation) throw it }
            .onFailure {
                AppLogger.error(it, true) { clientErrorMessage() }
            }
            .getOrElse {
                Purchases.sharedInstance
            }
    }

    private fun clientErrorMessage() =
        "Error getting RevenueCat client normally, falling back to static reference"

    /**
     * This gives true only for a backend subscription that is both active and not expired.
     * Loading, Failure, any other result and any thrown exception except cancellation all give
     * false, and a Failure is also logged as a warning.
     */
    private suspend fun hasSubscription(): Boolean = runCatching {
        val subscription = executeApi { hatchAPI.getSubscription() }

        when (subscription) {
            is APIResult.Success -> subscription.data.isActive && !subscription.data.isExpired

            is APIResult.Loading -> false

            is APIResult.Failure -> {
                AppLogger.warn(subscription.throwable, true) { subscriptionErrorMessage() }

                false
            }

            else -> false
        }
    }
        .unwrapResult()
        .onFailure { if (it.isCancellation) throw it }
        .getOrElse { false }

    private fun subscriptionErrorMessage() = "Error fetching subscription"

    private fun offeringsLoadedMessage(offerings: InAppPaymentsManager.Offerings) =
        "RevenueCatManager - Loaded ${offerings.all.size} offerings"

    private fun offeringsErrorMessage() = "RevenueCatManager - Error loading offerings"

    private fun offeringsLoadingMessage() = "RevenueCatManager - Loading offerings..."

    private fun purchaseStartMessage(skuId: String) =
        "RevenueCatManager - Starting purchase for $skuId..."

    private fun purchaseResultMessage(purchaseResult: PurchaseResult) =
        "RevenueCatManager - Purchased[${purchaseResult.storeTransaction.productIds.joinToString()}]" +
            " -> Status: ${purchaseResult.storeTransaction.purchaseState}"

    private fun purchaseSucceededMessage() =
        "RevenueCatManager - Purchase succeeded!"

    private fun purchaseCancelledMessage() =
        "RevenueCatManager - User cancel purchase"

    private fun purchaseErrorMessage() =
        "RevenueCatManager - Error making purchase!"

    /**
     * Builds the published DeviceState from RevenueCat customer info. memberId is used only in the
     * debug log, so the -1 that callers pass as a fallback changes nothing else.
     */
    private suspend fun CustomerInfo.toDomain(
        currentCustomerInfo: InAppPaymentsManager.DeviceState,
        memberId: Long,
    ): InAppPaymentsManager.DeviceState {
        val activeEntitlements = entitlements
            .active

        // When several entitlements are active, only the first value the map yields decides
        // periodType, store and productId.
        val entitlementInfo = activeEntitlements
            .values.firstOrNull()

        val periodType = entitlementInfo?.periodType

        // the backend subscription is only consulted when RevenueCat reports no active entitlement
        val hasSub = when {
            activeEntitlements.isEmpty() -> hasSubscription()
            else -> false
        }

        // This is the debug override that forces a paid status and isSubscribed to true, however
        // RevenueCat or the backend answer.
        val subscriptionOverridden = debugOptionsRepository.isSubscriptionEnabled()

        // The branches are checked in order, so a detected unsubscribe wins over everything else.
        // For example, a TRIAL entitlement with unsubscribeDetectedAt set reports "cancelled".
        // With no entitlement but an active, unexpired backend subscription, hasSub is true and
        // the status is "paid".
        val subscriptionStatus = when {
            entitlementInfo?.unsubscribeDetectedAt != null -> SUBSCRIPTION_CANCELLED

            periodType == PeriodType.TRIAL || periodType == PeriodType.INTRO -> SUBSCRIPTION_TRIAL

            periodType == PeriodType.NORMAL || hasSub || subscriptionOverridden -> SUBSCRIPTION_PAID

            else -> SUBSCRIPTION_FREE
        }

        analyticsManager.trackEvent(
            eventKey = "Subscription Status",
            type = subscriptionStatus,
        )

        val hasActiveEntitlements = activeEntitlements.isNotEmpty()

        AppLogger.debug { "RevenueCatManager - Member[$memberId] has activeEntitlements: $hasActiveEntitlements" }
        AppLogger.info { "RevenueCatManager - ActiveSubscriptions: $activeSubscriptions" }

        // hasSub can only be true when there are no active entitlements. isSubscribed is therefore
        // true if any one of these holds: the debug override, a RevenueCat entitlement, or a
        // backend subscription when RevenueCat has none.
        val isSubscribed =
            debugOptionsRepository.isSubscriptionEnabled() || hasActiveEntitlements || hasSub

        val isPlayStore = entitlementInfo?.store == Store.PLAY_STORE

        // Each product keeps its key. A missing expiration date, or one with no Instant, maps to
        // null, and the rest are turned into kotlinx Instants.
        val map = allExpirationDatesByProduct.mapValues { (_, expirationDate) ->
            val expirationInstant = expirationDate?.toInstant()

            when {
                expirationDate == null -> null
                expirationInstant == null -> null

                else -> expirationInstant.toKotlinInstant()
            }
        }

        return currentCustomerInfo.copy(
            expirationDates = map,
            isSubscribed = isSubscribed,
            isPlayStore = isPlayStore,
            productId = entitlementInfo?.productIdentifier,
        )
    }

    /**
     * The product is looked up and bought through RevenueCat. Then the new state is published and
     * Fenteno is synchronized, in that order. getOrThrow at the end passes every failure to the
     * caller after logging it, including a user cancellation and the NoSuchElementException for an
     * unknown product id.
     */
    suspend fun purchase(activity: Activity, productId: String) {
        runCatching {
            AppLogger.debug { purchaseStartMessage(productId) }

            val client = getClient()

            val productDetails = client.awaitGetProducts(listOf(productId)).firstOrNull()
                ?: throw NoSuchElementException("SKU couldn't be found")

            val offerParams = PurchaseParams.Builder(activity, productDetails).build()
            val result = getClient().awaitPurchase(offerParams)

            AppLogger.info { purchaseResultMessage(result) }

            // The price is in micros, so for example 4_990_000 micros is logged as 4.99.
            analyticsManager.logPurchase(
                productDetails.id,
                // the formatted price depends on the locale, so use the numeric amount
                productDetails.price.amountMicros / 1_000_000.0,
                mapOf("Google Play Order ID" to result.storeTransaction.orderId),
            )
            subscriberInfoState.value = result.customerInfo.toDomain(
                currentCustomerInfo = currentSubscriberInfo,
                memberId = memberRepository.getLastMemberId() ?: -1,
            )
            synchronizeWithFenteno()
            AppLogger.debug { purchaseSucceededMessage() }
        }
            .unwrapResult()
            .onFailure { throwable ->
                if (throwable.isCancellation) throw throwable

                when {
                    // A user-cancelled transaction is logged only at debug level. Every other
                    // failure is logged as an error.
                    throwable is PurchasesTransactionException && throwable.userCancelled -> {
                        AppLogger.debug { purchaseCancelledMessage() }
                    }

                    else -> {
                        AppLogger.error(throwable) { purchaseErrorMessage() }
                    }
                }
            }
            .getOrThrow()
    }

    /**
     * Each call starts another collection in appScope. runningReduce passes the first member id
     * through without calling the lambda, so the id present at startup causes no log-in; the
     * client was already configured with getLastMemberId.
     */
    fun startLoginSync() {
        memberRepository.observeMemberId()
            .distinctUntilChanged()
            .runningReduce { previousId: Long?, currentId: Long? ->
                runCatching {
                when {
                    // A non-null id logs in only when it differs from the client's current
                    // appUserID. Otherwise the id is kept and the state is left as it is.
                    currentId != null -> {
                        val currentIdString = currentId.toString()
                        when (currentIdString) {
                            getClient().appUserID -> currentId // do nothing
                            else -> {
                                subscriberInfoState.value = getClient()
                                    .awaitLogIn(currentIdString)
                                    .customerInfo
                                    .toDomain(currentSubscriberInfo, currentId)
                            }
                        }
                    }

                    // When the id becomes null after a known member, a non-anonymous RevenueCat
                    // user is logged out and the state built from the logout result is published.
                    previousId != null -> {
                        if (getClient().isAnonymous) {
                            AppLogger.debug {
                                "RevenueCatManager - RevenueCat anonymous users don't need to logout"
                            }
                        } else {
                            AppLogger.debug {
                                "RevenueCatManager - Logging out from RevenueCat"
                            }
                            subscriberInfoState.value = getClient()
                                .awaitLogOut()
                                .toDomain(currentSubscriberInfo, previousId)
                        }
                    }

                    else -> Unit
                }
                }
                    .unwrapResult()
                    .onFailure { if (it.isCancellation) throw it }
                    .onFailure { exception ->
                        AppLogger.error(exception, true) { "Error logging in/out of revcat" }
                    }
                // The lambda always returns currentId, so the next step sees it as previousId even
                // after a failed log-in or log-out. A failure in one step is logged and doesn't
                // stop later changes from being handled.
                currentId
            }
            .catch { exception ->
                AppLogger.error(exception, true) { "Error logging in/out of revcat" }
            }
            .launchIn(appScope)
    }

    private suspend fun synchronizeWithFenteno() {
        runCatching {
            // Bounds the wait for the Fenteno instance plus the sync to 15 seconds so a
            // purchase or restore cannot hang on it.
            withTimeout(15.seconds) {
                // The code waits for the first Fenteno instance before synchronize is called.
                // Timeouts and other failures, except cancellation, are only logged, so the
                // purchase or restore that called this still completes.
                fentenoManager.fentenoInstance.first()
                Fenteno.synchronize()
            }
        }
            .unwrapResult()
            .onFailure { if (it.isCancellation) throw it }
            .onFailure {
                AppLogger.error(it, true) { synchronizeErrorMessage() }
            }
    }

    private fun synchronizeErrorMessage() = "Error synchronizing with Fenteno"

    /**
     * The debug option that disables the cache makes RevenueCat fetch fresh customer info.
     * Otherwise a cached copy may be used. SDK errors from this call reach the caller.
     */
    override suspend fun fetchSubscriberInfo(): InAppPaymentsManager.DeviceState {
        val fetchCurrent = debugOptionsRepository.isRevCatCacheDisabled()
        val fetchPolicy = if (fetchCurrent) CacheFetchPolicy.FETCH_CURRENT else CacheFetchPolicy.CACHED_OR_FETCHED
        val customerInfo = getClient().awaitCustomerInfo(fetchPolicy)

        return customerInfo.toDomain(
            currentCustomerInfo = currentSubscriberInfo,
            memberId = memberRepository.getLastMemberId() ?: -1,
        ).also {
            subscriberInfoState.value = it
        }
    }

    override suspend fun getOfferings(): InAppPaymentsManager.Offerings {
        AppLogger.debug { offeringsLoadingMessage() }

        // Offerings are mapped against the last published DeviceState, so they show the
        // subscription state as of the last update. Any failure except cancellation returns an
        // empty Offerings.
        return runCatching {
            val offerings = getClient().awaitOfferings()

            InAppPaymentsManager.Offerings(
                current = offerings
                    .current
                    ?.let { it.toOfferingDomain(currentSubscriberInfo) },
                all = offerings
                    .all.mapValues {
                        it.value
                            .toOfferingDomain(currentSubscriberInfo)
                    },
            )
        }
            .unwrapResult()
            .onFailure { if (it.isCancellation) throw it }
            .onSuccess {
                AppLogger.debug { offeringsLoadedMessage(it) }
            }
            .onFailure { throwable ->
                val cause = throwable.cause
                // device connection issues and cancellations are not reported
                val report = when {
                    // For example, a wrapped IOException or an exception with no cause is logged
                    // but not reported. A cause of any other type is reported unless it is a
                    // cancellation.
                    cause is IOException -> false
                    cause == null -> false
                    else -> !cause.isCancellation
                }

                AppLogger.warn(throwable, report) { offeringsErrorMessage() }
            }
            .getOrDefault(InAppPaymentsManager.Offerings())
    }

    override suspend fun restorePurchases(): InAppPaymentsManager.DeviceState {
        // Errors from restoring go to the caller. In that case no state is published and no
        // Fenteno sync runs.
        val customerInfo = getClient().awaitRestore()

        return customerInfo.toDomain(
            currentCustomerInfo = subscriberInfoState.value,
            memberId = memberRepository.getLastMemberId() ?: -1,
        ).also {
            // Fenteno is synchronized before the restored state is published. A sync failure
            // only gets logged.
            synchronizeWithFenteno()
            subscriberInfoState.value = it
        }
    }
}
