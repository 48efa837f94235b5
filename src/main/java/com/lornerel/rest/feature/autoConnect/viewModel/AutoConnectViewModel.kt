/*
 * Decides at startup whether to show an app upgrade prompt, go home, or connect to a device, and
 * publishes each outcome to autoConnectResultLiveData. A version check runs first. Unless it asks
 * for an upgrade prompt, member data is fetched and the member is identified to analytics,
 * preferences, push, payments and support. Remote config is then activated, and finally a
 * connection is attempted. Retrying skips the version check. Each Rx chain is added to
 * viewModelDisposable, while side jobs are launched on appScope and not awaited.
 */
package com.lornerel.rest.feature.autoConnect.viewModel

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornerel.lib.arch.HBViewModel
import com.lornerel.lib.domain.entity.MemberWithProducts
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.domain.repository.MemberRepository
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.analytics.HatchDebugModeLogger
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.model.autoConnect.AutoConnectResult
import com.lornerel.rest.domain.model.autoConnect.AutoConnectState
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.usecase.FetchMessagesUseCase
import com.lornerel.rest.domain.usecase.GetSubscriberUseCase
import com.lornerel.rest.domain.usecase.daldarix.UnscheduleRemindersUseCase
import com.lornerel.rest.feature.autoConnect.AutoConnectHelper
import com.lornerel.rest.feature.autoConnect.AutoConnectable
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.util.launchSafe
import com.lornerel.rest.util.setupUserIdentityForZenDesk
import com.urbanairship.UAirship
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import java.util.Calendar

/**
 * AutoConnectable members not overridden here are forwarded to autoConnectHelper. Only
 * attemptToConnect is overridden, to gate connecting on a stored preference.
 */
class AutoConnectViewModel(
    private val rhbPreferences: RHBPreferences,
    private val memberRepository: MemberRepository,
    private val contentRepository: ContentRepository,
    private val analyticsManager: RHBAnalyticsManager,
    private val debugModeLogger: HatchDebugModeLogger,
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val inAppPaymentsManager: HBInAppPaymentsManager,
    private val configRepository: ConfigRepository,
    private val unscheduleRemindersUseCase: UnscheduleRemindersUseCase,
    private val fetchMessagesUseCase: FetchMessagesUseCase,
    private val autoConnectHelper: AutoConnectHelper,
    private val getSubscriberUseCase: GetSubscriberUseCase,
    private val appScope: CoroutineScope,
) : HBViewModel(), AutoConnectable by autoConnectHelper {

    // Skips connecting and goes straight home when auto connect is disabled
    override fun attemptToConnect(macAddress: String?): Single<AutoConnectResult> =
        if (rhbPreferences.isAutoConnectEnabled) {
            // Calls the helper explicitly, because an unqualified attemptToConnect here would call
            // this override again.
            autoConnectHelper.attemptToConnect(macAddress)
        } else {
            // The mac address is not carried into this result.
            Single.just(AutoConnectResult(state = AutoConnectState.GO_TO_HOME))
        }

    /**
     * An empty token counts as logged out, the same as a null one.
     */
    fun isUserLoggedIn(): Boolean =
        !rhbPreferences.authToken.isNullOrEmpty()

    /**
     * Results are set on the main thread, as LiveData.value requires. Errors from member
     * validation or connecting become an ERROR result, but version check errors never arrive here
     * because doAppVersionCheck maps them to a default result.
     */
    fun startAutoConnectFlow(macAddress: String? = null) {
        doAppVersionCheck()
            .flatMap { autoConnectResult ->
                when (autoConnectResult.state) {
                    // When an upgrade is due, member validation and connecting are skipped, and
                    // the requested mac address is copied into the result for the observer.
                    AutoConnectState.SHOW_APP_UPGRADE_PROMPT -> {
                        Single.just(autoConnectResult.copy(macAddress = macAddress))
                    }
                    else -> {
                        // Any other state, including the default result from a skipped or failed
                        // version check, continues to member validation.
                        validateMemberAndConnect(macAddress)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = {
                    autoConnectResultLiveData.value = it
                },
                onError = {
                    autoConnectResultLiveData.value =
                        AutoConnectResult(
                            error = it,
                            state = AutoConnectState.ERROR
                        )
                },
        ).addTo(viewModelDisposable)
    }

    /**
     * Runs the same validate-and-connect chain as startAutoConnectFlow, with the same result and
     * error mapping, but without the version check.
     */
    fun retryAutoConnectFlow(macAddress: String? = null) {
        validateMemberAndConnect(macAddress)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = {
                    autoConnectResultLiveData.value = it
                },
                onError = {
                    autoConnectResultLiveData.value =
                        AutoConnectResult(
                            error = it,
                            state = AutoConnectState.ERROR
                        )
                },
            ).addTo(viewModelDisposable)
    }

    /**
     * The emitter completes whether the fetch succeeded or failed and never signals an error, so a
     * remote config failure never stops the connection step.
     */
    private fun fetchAndActivateFirebaseRemoteConfig(): Completable =
        Completable.create { emitter ->
            firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener {
                if (it.exception != null) Timber.w(it.exception, "Firebase RemoteConfig fetch fail!")
                else Timber.d("Firebase RemoteConfig fetched!")
                emitter.onComplete()
            }
        }.doOnComplete {
            // Flags with empty values are not sent as user properties.
            configRepository.getExperimentFlags().forEach {
                if (it.value.isNotEmpty()) analyticsManager.setUserProperty(it.key, it.value)
            }
        }.doOnComplete {
            // Cancel scheduled bedtime reminders when the feature is turned off
            appScope.launchSafe {
                // This runs in a launched coroutine, so the Completable has already completed and
                // connecting may start before the check finishes.
                if (!configRepository.getShowAlreVia()) {
                    unscheduleRemindersUseCase.unscheduleDaldaRix()
                }
            }
        }

    /**
     * doOnSuccess identifies the member before remote config is fetched, and connecting only
     * starts after that completes. attemptToConnect(macAddress) is called while the chain is being
     * built, so its preference check happens at the time of this call.
     */
    private fun validateMemberAndConnect(macAddress: String? = null): Single<AutoConnectResult> =
        memberRepository.fetchMemberDataAndSave()
            .doOnSuccess {
                setupAndIdentify(it)
            }
            .flatMapCompletable {
                fetchAndActivateFirebaseRemoteConfig()
            }
            .andThen(attemptToConnect(macAddress))

    private fun setupAndIdentify(member: MemberWithProducts) {
        member.let { memberWithProducts ->
            val memberExtended = memberWithProducts.member
            // Debug logging is configured first, before the other identity calls below.
            debugModeLogger.setDebugMode(memberWithProducts.debugLevel)

            // Analytics setup
            analyticsManager.identify(
                environment = "prod",
                memberId = memberExtended.id,
                name = memberExtended.firstName,
                publicMemberId = memberExtended.email,
                products = memberWithProducts.products,
            )

            // Update the member id in preferences
            rhbPreferences.toWritable().apply {
                // The writable copy only persists once applyChanges is called.
                memberId = memberWithProducts.member.id
                applyChanges()
            }

            // This must be compared before the id is reassigned on the next line, or it would
            // always be false.
            val userIdChanged = UAirship.shared().namedUser.id != memberExtended.id.toString()

            // Update member data to UA named user
            UAirship.shared().namedUser.id = memberExtended.id.toString()

            // Request an extra message fetch if the user identity changed
            if (userIdChanged) fetchMessagesUseCase.setRequireExtraInitialFetch()

            // Identify the member for in-app payments
            inAppPaymentsManager.identifyMember(memberWithProducts.member.id)

            // The subscriber fetch is fired and not awaited, so its failures do not affect the
            // connection flow.
            appScope.launchSafe {
                getSubscriberUseCase.getSubscriber()
            }

            // Zendesk identity
            setupUserIdentityForZenDesk(memberWithProducts.member)
        }
    }

    /**
     * A failed version check falls back to the default result, so a network error never blocks
     * connecting.
     */
    private fun doAppVersionCheck(): Single<AutoConnectResult> =
        memberRepository.fetchAppVersionCheck("rest", "Android", "3.0.11")
            .map { upgradeAppVersion ->
                val appUpgradeScreenDismissedAt = rhbPreferences.appUpgradeDismissedAt
                // Stays true when the dismissal timestamp is negative, so the prompt remains
                // eligible.
                var showUpgradeScreen = true

                // A dismissed upgrade prompt is shown again one day later
                if (appUpgradeScreenDismissedAt >= 0) {
                    val calDismissedAt = Calendar.getInstance()
                    calDismissedAt.timeInMillis = appUpgradeScreenDismissedAt
                    calDismissedAt.add(Calendar.DAY_OF_YEAR, 1)
                    // For example, a dismissal at 10:00 on one day keeps the prompt hidden until
                    // just after 10:00 the next day.
                    showUpgradeScreen = System.currentTimeMillis() > calDismissedAt.timeInMillis
                }

                // A null minAppVersion means no prompt, even when the dismissal window has passed.
                if (!showUpgradeScreen || upgradeAppVersion.minAppVersion == null) {
                    Timber.d("No application upgrade indicated")
                    AutoConnectResult()
                } else {
                    // The prompt is suppressed when "3.0.11" is at or above minAppVersion,
                    // compared part by part. A higher minAppVersion shows it.
                    if (compareVersions("3.0.11", upgradeAppVersion.minAppVersion.orEmpty()) >= 0) {
                        Timber.d("We are on or above the indicated version")
                        AutoConnectResult()
                    } else {
                        Timber.d("Current app version is older than indicated version")
                        // The server response is kept in the result for the prompt screen.
                        AutoConnectResult(state = AutoConnectState.SHOW_APP_UPGRADE_PROMPT, upgradeAppVersionResponse = upgradeAppVersion)
                    }
                }
            }
            .onErrorReturnItem(AutoConnectResult())

    /**
     * Returns negative, zero or positive, like compareTo. For example, "3.0.11" against "3.1"
     * gives [3,0,11] and [3,1]. Index 1 compares 0 to 1, so the result is negative and the prompt
     * is shown.
     */
    private fun compareVersions(a: String, b: String): Int {
        // Parts that are not numeric count as 0, so "11-beta" compares as 0.
        val pa = a.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val pb = b.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            // Missing trailing parts count as 0, so "3.0" equals "3.0.0".
            val c = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
