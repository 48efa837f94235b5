package com.lornerel.rest.base.deeplink

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.LiveData
import com.lornerel.lib.arch.HBAndroidViewModel
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.MemberWithProducts
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.domain.repository.MemberRepository
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.analytics.HatchDebugModeLogger
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.closeScopes
import com.lornerel.rest.domain.entity.Nightlight
import app.autoconnect.AutoConnectResult
import app.autoconnect.AutoConnectState
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.usecase.GetSubscriberUseCase
import autoconnect.AutoConnectHelper
import com.lornerel.rest.feature.autoConnect.AutoConnectable
import com.lornerel.rest.feature.contentLibrary.ContentItemActivity
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.feature.remote.makeRemoteIntent
import com.lornerel.rest.feature.resetPassword.ResetPasswordActivity
import com.lornerel.rest.feature.settings.SettingsActivity
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.ui.LoginOrRegisterActivity
import com.lornerel.rest.util.launchSafe
import com.lornerel.rest.util.setupUserIdentityForZenDesk
import com.urbanairship.UAirship
import io.reactivex.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle
import org.jetbrains.anko.intentFor
import timber.log.Timber
import java.util.concurrent.CancellationException

class DeepLinkingViewModel(
    application: Application,
    private val iotClient: HBIotClient,
    private val rhbPreferences: RHBPreferences,
    private val devicesManager: HBDevicesManager,
    private val memberRepository: MemberRepository,
    private val contentRepository: ContentRepository,
    private val autoConnectHelper: AutoConnectHelper,
    private val analyticsManager: RHBAnalyticsManager,
    private val debugModeLogger: HatchDebugModeLogger,
    private val nightlightRepository: NightlightRepository,
    private val getSubscriberUseCase: GetSubscriberUseCase,
    private val inappPaymentsManager: HBInAppPaymentsManager,
    private val appScope: CoroutineScope,
) : HBAndroidViewModel(application), AutoConnectable {

    override val autoConnectResultLiveData: LiveData<AutoConnectResult>
        get() = autoConnectHelper.getStatusLiveData()

    /**
     * Every path in this class sets exactly one field. Either a task stack to launch, or a single
     * intent to deliver inside the running app.
     */
    data class RedirectData(
        val targetTaskStack: TaskStackBuilder? = null,
        val inAppDeepLinkIntent: Intent? = null,
    )

    /**
     * Processes a deep link to make sure the user is logged in and all the devices paired to their account are
     * connected, if the deep link corresponds to a Hatch device
     *
     * Make sure a try...catch is in place when calling this method, as it could throw on an error
     * fetching data read from the server
     *
     * @param uri the deep link received
     */
    suspend fun processDeepLink(uri: Uri): RedirectData {
        val pathSegments = uri.pathSegments
        val context = getApplication<Application>()

        /**
         * The product code is the segment right after the first "l". For a path like /l/P/42 the
         * segments are ["l", "P", "42"], so "P" goes to HBProduct.findBy. If "l" is the last
         * segment or is absent, product is null.
         */
        val product = pathSegments.firstOrNull {
            it == "l"
        }?.let {
            val index = pathSegments.indexOf(it)
            if (index + 1 < pathSegments.size) {
                HBProduct.findBy(pathSegments[index + 1])
            } else {
                null
            }
        }

        /* Reset Password Redirection*/
        if (isResetPasswordDeepLink(uri)) return getTaskStackToResetPassword(context, uri)

        /* We aren't logged in */
        if (rhbPreferences.getAuthToken() == null) {
            return getTaskStackToLanding(context)
        }

        /* Route connectable */
        if (isContentDetail(uri)) return connectAndRedirectToDetailPage(uri, product, context)

        if (isIoTDeviceDeepLink(uri)) {
            /* Route connectable */
            return connectAndRedirect(uri, product, context) { macAddressToConnect ->
                getTaskStackToRemote(context, macAddressToConnect, uri)
            }
        }

        if (isSettingsDeepLink(uri)) { return getTaskStackToSettings(context) }

        /* Go to home by default */
        return getTaskStackToHome(context)
    }

    private suspend fun connectAndRedirectToDetailPage(uri: Uri, product: HBProduct?, context: Context): RedirectData {
        val pathSegments = uri.pathSegments
        // The content id is the last path segment, so /l/P/42 gives 42. A non-numeric last segment
        // throws NumberFormatException, and an empty path throws NoSuchElementException. Both
        // happen outside the try below, so they reach the caller.
        val contentId = pathSegments.last().toLong()
        val nightlight: Nightlight? = lookUpDeviceBy(product).await()
        val contentItem = contentRepository.fetchContentBySuspend(contentId)
        val macAddress = nightlight?.let { devicesManager[it.macAddress]?.device }?.state
        // This is the fast path for a device that is already connected. The client must be
        // Connected and the device state must report isConnected. In that case no task stack is
        // built: the remote screen is reused through CLEAR_TOP, and the action marks it as an
        // in-app deep link.
        if (iotClient.getClientStatus() == HBIotClient.ClientStatus.Connected && macAddress != null && macAddress.isConnected == true) {
            val remoteIntent = makeRemoteIntent(context, devicesManager, macAddress.macAddress, uri)
            remoteIntent.action = IN_APP_DEEPLINK_ACTION
            // Receivers read this extra back with getInAppIntentContentItemExtra. It can be null
            // when the content fetch returned nothing.
            remoteIntent.putExtra(IN_APP_DEEPLINK_CONTENT_ITEM_EXTRA, contentItem)
            remoteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return RedirectData(inAppDeepLinkIntent = remoteIntent)
        }

        // With no paired device of this product there is nothing to connect to, so the link falls
        // back to home.
        if (nightlight == null) {
            return getTaskStackToHome(context)
        }

        // Member data is fetched outside the try, so a fetch failure propagates to the caller
        // instead of falling back to home.
        val memberData = memberRepository.fetchMemberDataAndSave().await()
        setupAndIdentify(memberData)

        return try {
            val result = attemptToConnect(nightlight.macAddress).await()
            result.macAddressToConnect?.let { macAddressToConnect ->
                if (contentItem != null && (result.state == AutoConnectState.GO_TO_REMOTE || result.state == AutoConnectState.GO_TO_FW_UPGRADE)) {
                    return getTaskStackToContentDetail(context, uri, macAddressToConnect, contentItem)
                }
            }

            getTaskStackToHome(context)
        } catch (e: Exception) {
            // Coroutine cancellation is rethrown so the catch-all below does not turn a cancelled
            // job into a home redirect.
            if (e is CancellationException) throw e
            Timber.w(e, "Error deep-linking to $uri")
            getTaskStackToHome(context)
        }
    }

    /**
     * getTargetTaskStack receives the MAC address chosen by auto-connect, which may differ from
     * the nightlight looked up here.
     */
    private suspend fun connectAndRedirect(uri: Uri, product: HBProduct?, context: Context, getTargetTaskStack: (String) -> RedirectData): RedirectData {
        val nightlight: Nightlight? = lookUpDeviceBy(product).await()
        val macAddress = nightlight?.let { devicesManager[it.macAddress]?.device }?.state
        if (iotClient.getClientStatus() == HBIotClient.ClientStatus.Connected && macAddress != null && macAddress.isConnected == true) {
            val remoteIntent = makeRemoteIntent(context, devicesManager, macAddress.macAddress, uri)
            remoteIntent.action = IN_APP_DEEPLINK_ACTION
            remoteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return RedirectData(inAppDeepLinkIntent = remoteIntent)
        }

        if (nightlight == null) {
            return getTaskStackToHome(context)
        }

        val memberData = memberRepository.fetchMemberDataAndSave().await()
        setupAndIdentify(memberData)

        return try {
            val autoConnectResult = attemptToConnect(nightlight.macAddress).await()
            autoConnectResult.macAddressToConnect?.let { macAddressToConnect ->
                if (autoConnectResult.state == AutoConnectState.GO_TO_REMOTE || autoConnectResult.state == AutoConnectState.GO_TO_FW_UPGRADE) {
                    return getTargetTaskStack(macAddressToConnect)
                }
            }

            getTaskStackToHome(context)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Timber.w(e, "Error deep-linking to $uri")
            getTaskStackToHome(context)
        }
    }

    override fun attemptToConnect(macAddress: String?): Single<AutoConnectResult> {
        return rxSingle { autoConnectHelper.attemptToConnect(macAddress) }
    }

    /**
     * This picks the first paired nightlight whose product equals the given one. A null product
     * matches only devices whose product is also null.
     */
    private fun lookUpDeviceBy(product: HBProduct?): Single<Nightlight?> {
        return nightlightRepository.queryPairedNightlights()
            .map { pairedDevices ->
                pairedDevices.firstOrNull { it.product == product }
            }
    }

    private fun getTaskStackToHome(context: Context): RedirectData {
        return RedirectData(
            targetTaskStack = TaskStackBuilder
                .create(context)
                .addNextIntentWithParentStack(HomeActivity.makeIntent(context)),
        )
    }

    private fun getTaskStackToLanding(context: Context): RedirectData {
        return RedirectData(
            targetTaskStack = TaskStackBuilder
                .create(context)
                .addNextIntentWithParentStack(context.intentFor<LoginOrRegisterActivity>()),
        )
    }

    private fun getTaskStackToContentDetail(context: Context, uri: Uri, macAddressToConnect: String, contentItem: ContentItem): RedirectData {
        closeScopes(devicesManager, listOf(macAddressToConnect))

        // The stack order is home, then remote, then content item, so back navigation returns
        // through the remote screen to home.
        return RedirectData(
            targetTaskStack = TaskStackBuilder
                .create(context)
                .addNextIntentWithParentStack(HomeActivity.makeIntent(context))
                .addNextIntent(makeRemoteIntent(context, devicesManager, macAddressToConnect, uri))
                .addNextIntent(
                    ContentItemActivity.makeIntent(
                        context,
                        macAddressToConnect,
                        contentItem,
                    ),
                ),
        )
    }

    private fun getTaskStackToSettings(context: Context): RedirectData {
        return RedirectData(
            targetTaskStack = TaskStackBuilder
                .create(context)
                .addNextIntentWithParentStack(HomeActivity.makeIntent(context))
                .addNextIntent(SettingsActivity.makeIntent(context)),
        )
    }

    private fun getTaskStackToRemote(context: Context, macAddressToConnect: String, uri: Uri): RedirectData {
        closeScopes(devicesManager, listOf(macAddressToConnect))

        return RedirectData(
            targetTaskStack = TaskStackBuilder
                .create(context)
                .addNextIntentWithParentStack(HomeActivity.makeIntent(context))
                .addNextIntent(makeRemoteIntent(context, devicesManager, macAddressToConnect, uri)),
        )
    }

    private fun getTaskStackToResetPassword(context: Context, deepLink: Uri?): RedirectData {
        val deepLinkPasswordResetToken = (deepLink?.getQueryParameter("token"))

        val storedToken = rhbPreferences.getAuthToken()

        // Reset opens only when no auth token is stored and the link carries a non-empty token. An
        // empty string counts as missing in both checks.
        return if (storedToken.isNullOrEmpty() && !deepLinkPasswordResetToken.isNullOrEmpty()) {
            RedirectData(
                targetTaskStack = TaskStackBuilder.create(context).addNextIntent(
                    ResetPasswordActivity.makeIntent(context, deepLinkPasswordResetToken),
                ),
            )
        } else {
            getTaskStackToHome(context)
        }
    }

    private fun setupAndIdentify(memberData: MemberWithProducts) {
        val member = memberData.member

        debugModeLogger.setDebugMode(memberData.debugLevel)
        analyticsManager.identify("prod", member.id, member.firstName, member.email, memberData.products)
        val preferences = rhbPreferences.toWritable()
        preferences.setMemberId(member.id)
        // The member id is persisted only once applyChanges runs.
        preferences.applyChanges()
        UAirship.shared().namedUser.id = member.id.toString()
        inappPaymentsManager.identifyMember(member.id)
        member.setupUserIdentityForZenDesk()

        // This runs on appScope and is not awaited, so the redirect does not wait for the
        // subscriber lookup, and the lookup is not tied to this ViewModel's lifetime.
        appScope.launchSafe { getSubscriberUseCase.getSubscriber() }
    }
}
