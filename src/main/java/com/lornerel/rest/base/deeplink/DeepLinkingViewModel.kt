package com.lornerel.rest.base.deeplink

import analytics.bridge.DebugModeLogger
import analytics.bridge.MultiProviderAnalytics
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.AccountRepository
import app.api.AppPreferences
import app.api.ContentLibraryRepository
import app.api.FeatureToggleRepository
import app.api.IoTDeviceRepository
import app.autoconnect.AutoConnectState
import app.common.DefaultCoroutineScope
import app.device.hwcheck.HomeViewModel.State.DeviceList.DeviceListEntry
import app.device2.deviceListImage
import app.device3.DeviceConnection
import app.events.PendingEventsQuery
import app.iot.IoTDeviceScopeRegistry
import app.paywall2.PaywallIntentFactory
import app.routine4.IoTDevice
import app.ui5.StringSource
import autoconnect.AutoConnectHelper
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.MemberWithProducts
import co.vallenor.util.extensions.isCancellation
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.feature.remote.IoTDeviceIntentFactory
import com.lornerel.rest.feature.resetPassword.ResetPasswordActivity
import com.lornerel.rest.feature.settings.SettingsActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.AppLogger
import paywall2.GetSubscriberInfo
import com.lornerel.lib.domain.HBProduct

/**
 * Works out where the deep link [uri] that opened RHBDeepLinkingActivity leads, making sure the
 * member is identified and the device the link names is connected first when the link targets a
 * device. The result is published once on [deepLinkRedirect].
 */
class DeepLinkingViewModel(
    private val context: Context,
    private val buildInfo: BuildInfo,
    private val deviceConnection: DeviceConnection,
    private val accountRepository: AccountRepository,
    private val autoConnectHelper: AutoConnectHelper,
    private val analytics: MultiProviderAnalytics,
    private val debugModeLogger: DebugModeLogger,
    private val iotRepository: IoTDeviceRepository,
    private val getSubscriberInfo: GetSubscriberInfo,
    private val appPreferences: AppPreferences,
    private val pendingEventsQuery: PendingEventsQuery,
    private val repository: FeatureToggleRepository,
    private val session: DefaultCoroutineScope,
    private val remoteFactory: IoTDeviceIntentFactory,
    private val paywallFactory: PaywallIntentFactory,
    private val deviceScopeRegistry: IoTDeviceScopeRegistry,
    private val uri: Uri?,
    private val contentLibraryRepo: ContentLibraryRepository,
) : ViewModel() {

    /**
     * Where the link leads: still working it out, a choice between several matching devices, a
     * single intent delivered inside the running app, or a task stack to launch.
     */
    sealed interface DeepLinkRedirect {
        data object Pending : DeepLinkRedirect
        data class ChooseDevice(
            val devices: List<DeviceListEntry>,
            val noMatchingDevices: Boolean,
        ) : DeepLinkRedirect
        data class InAppDeepLinkRedirect(val intent: Intent) : DeepLinkRedirect
        data class NewTaskStack(val taskStackBuilder: TaskStackBuilder) : DeepLinkRedirect
    }

    /** The device picked on the ChooseDevice screen; null until one is tapped. */
    val selectedDevice = MutableStateFlow<IoTDevice?>(null)

    /**
     * Started eagerly, so the link is processed as soon as the view model exists; a failure while
     * processing falls back to home.
     */
    val deepLinkRedirect: StateFlow<DeepLinkRedirect> = flow {
        val redirect = runCatching { processDeepLink(this) }
            .onFailure { if (it.isCancellation()) throw it }
            .getOrElse {
                AppLogger.w(it) { "Error deep-linking to $uri" }
                getTaskStackToHome()
            }
        emit(redirect)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, DeepLinkRedirect.Pending)

    /** A redirect emitted on [collector] before the result (the device chooser) is shown first. */
    private suspend fun processDeepLink(collector: FlowCollector<DeepLinkRedirect>): DeepLinkRedirect {
        val uri = uri ?: return getTaskStackToHome()

        /* Reset Password Redirection*/
        if (uri.isResetPasswordPath) return getTaskStackToResetPassword(uri)

        /*
         * The product pattern is the segment right after the first "l": for /l/kidv2/settings the
         * segments are ["l", "kidv2", "settings"]. No such segment means no device is targeted.
         */
        val pattern = uri.pathSegments
            .indexOf("l")
            .takeIf { it >= 0 }
            ?.let { uri.pathSegments.getOrNull(it + 1) }
            ?.let(DeepLinkProductPattern::parse)

        if (pattern != null) {
            val devices = iotRepository.fetchIoTDevices().sortedWith(NameComparator())
            val matching = devices.filter { it.matchesProductPattern(pattern) }
            val device = when (matching.size) {
                // Nothing to connect to: the chooser lists the account's devices, all disabled,
                // above the no-matching-devices notice.
                0 -> return DeepLinkRedirect.ChooseDevice(
                    devices = devices.map { it.toEntry(enabled = false) },
                    noMatchingDevices = true,
                )
                1 -> matching.single()
                else -> {
                    collector.emit(
                        DeepLinkRedirect.ChooseDevice(
                            devices = matching.map { it.toEntry(enabled = true) },
                            noMatchingDevices = false,
                        ),
                    )
                    // The auto-connect screen shows again while the picked device connects.
                    selectedDevice.filterNotNull().first()
                        .also { collector.emit(DeepLinkRedirect.Pending) }
                }
            }
            return connectAndRedirect(uri, device)
        }

        if (uri.isSettingsPath) return getTaskStackToSettings()

        /* Go to home by default */
        return getTaskStackToHome()
    }

    private fun IoTDevice.toEntry(enabled: Boolean) = DeviceListEntry(
        title = StringSource.literal(name),
        image = product?.deviceListImage(),
        enabled = enabled,
        showLoadingIndicator = false,
        action = SetValueAction(this@DeepLinkingViewModel, this),
    )

    /**
     * A device that is already connected gets the link inside the running app (its remote screen
     * is reused through CLEAR_TOP); otherwise the member is identified, auto-connect runs, and the
     * remote is launched on top of home.
     */
    private suspend fun connectAndRedirect(uri: Uri, device: IoTDevice): DeepLinkRedirect {
        if (isConnected(device)) {
            val remoteIntent = remoteFactory.createRemoteIntent(context, device, uri)
            remoteIntent.action = IN_APP_DEEPLINK_ACTION
            remoteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return DeepLinkRedirect.InAppDeepLinkRedirect(remoteIntent)
        }

        // Member data is fetched outside the try, so a fetch failure propagates to the caller.
        setupAndIdentify(accountRepository.fetchMemberDataAndSave())

        return try {
            val result = autoConnectHelper.attemptToConnect(device.macAddress)
            val macAddressToConnect = result.macAddressToConnect
            if (macAddressToConnect != null &&
                (result.state == AutoConnectState.GO_TO_REMOTE || result.state == AutoConnectState.GO_TO_FW_UPGRADE)
            ) {
                getTaskStackToRemote(result.iotDeviceToConnect ?: device, uri)
            } else {
                getTaskStackToHome()
            }
        } catch (e: Exception) {
            if (e.isCancellation()) throw e
            AppLogger.w(e) { "Error deep-linking to $uri" }
            getTaskStackToHome()
        }
    }

    /** The IoT client is up and the device's scope is open. */
    private suspend fun isConnected(device: IoTDevice): Boolean {
        var hasScope = false
        deviceScopeRegistry.forEachActiveScope { active, _ ->
            if (active.macAddress == device.macAddress) hasScope = true
        }
        return hasScope && runCatching { deviceConnection.isConnected() }
            .onFailure { if (it.isCancellation()) throw it }
            .getOrDefault(false)
    }

    private fun setupAndIdentify(memberData: MemberWithProducts) {
        val member = memberData.member

        debugModeLogger.setLogLevel(memberData.debugLevel)
        analytics.identify(
            buildInfo = buildInfo,
            id = member.id,
            name = member.firstName,
            email = member.email,
            products = memberData.products,
        )

        // This runs on the app-wide scope and is not awaited, so the redirect does not wait for
        // the subscriber lookup, and the lookup is not tied to this ViewModel's lifetime.
        session.launch {
            runCatching { getSubscriberInfo.refresh() }
                .onFailure { AppLogger.w(it) { "Unable to load subscriber info" } }
        }
    }

    private fun getTaskStackToHome(): DeepLinkRedirect = DeepLinkRedirect.NewTaskStack(
        TaskStackBuilder
            .create(context)
            .addNextIntentWithParentStack(HomeActivity.makeIntent(context)),
    )

    private fun getTaskStackToSettings(): DeepLinkRedirect = DeepLinkRedirect.NewTaskStack(
        TaskStackBuilder
            .create(context)
            .addNextIntentWithParentStack(HomeActivity.makeIntent(context))
            .addNextIntent(SettingsActivity.createIntent(context, null, null)),
    )

    /** Every other device's scope is closed first, so only the linked device stays connected. */
    private fun getTaskStackToRemote(device: IoTDevice, uri: Uri): DeepLinkRedirect {
        deviceScopeRegistry.forEachActiveScope { active, scope ->
            if (active.macAddress != device.macAddress) scope.close()
        }

        return DeepLinkRedirect.NewTaskStack(
            TaskStackBuilder
                .create(context)
                .addNextIntentWithParentStack(HomeActivity.makeIntent(context))
                .addNextIntent(remoteFactory.createRemoteIntent(context, device, uri)),
        )
    }

    /** Opens only when the link carries a non-empty token; otherwise home. */
    private fun getTaskStackToResetPassword(deepLink: Uri): DeepLinkRedirect {
        val token = deepLink.getQueryParameter("token")
        return if (!token.isNullOrEmpty()) {
            DeepLinkRedirect.NewTaskStack(
                TaskStackBuilder.create(context)
                    .addNextIntent(ResetPasswordActivity.createIntent(context, token)),
            )
        } else {
            getTaskStackToHome()
        }
    }
}

const val DEEP_LINK_PARAM_MSG_ID = "messageid"

/**
 * Each check is a case-insensitive substring test on the path. A null Uri or path gives false.
 */
fun Uri?.isRoutines(): Boolean {
    return this?.path?.contains("/routines", ignoreCase = true) == true
}

fun Uri?.isContentDetail(): Boolean {
    return this?.path?.contains("/content-detail", ignoreCase = true) == true
}

fun Uri?.isResetPasswordDeepLink(): Boolean {
    return this?.path?.contains("/reset-password", ignoreCase = true) == true
}

/**
 * Gives false with fewer than two path segments or an unknown product name.
 */
fun Uri?.isIoTDeviceDeepLink(): Boolean {
    // The second path segment names the product
    val hasProduct = this?.pathSegments?.getOrNull(1)?.let(HBProduct.Companion::findBy)
    return hasProduct?.isIoTDevice == true
}

fun Uri?.isDeviceSettingsDeepLink(product: HBProduct?): Boolean {
    return product != null && this?.path?.contains("/settings", ignoreCase = true) == true
}

fun Uri?.isToddlerLockDeepLink(): Boolean {
    return this?.path?.contains("/toddler-lock-settings", ignoreCase = true) == true
}

fun Uri?.isClockSettingsDeepLink(): Boolean {
    return this?.path?.contains("/clock-settings", ignoreCase = true) == true
}

fun Uri?.isAlreViaDeepLink(): Boolean {
    return this?.path?.contains("/bedtime-reminder", ignoreCase = true) == true
}

fun Uri?.isPersonalizationDeepLink(): Boolean {
    return this?.path?.contains("/age-settings", ignoreCase = true) == true
}

fun Uri?.isAddUserDeepLink(): Boolean {
    return this?.path?.contains("/add-user", ignoreCase = true) == true
}

fun Uri?.isSettingsDeepLink(): Boolean {
    return this?.path?.contains("/settings", ignoreCase = true) == true
}

fun Uri?.isExploreDeepLink(): Boolean {
    return this?.path?.contains("/explore", ignoreCase = true) == true
}

/**
 * A paywall path also satisfies isExploreDeepLink, so test this first.
 */
fun Uri?.isExplorePaywallDeepLink(): Boolean {
    return this?.path?.contains("/explore/paywall", ignoreCase = true) == true
}

fun Uri?.isMessageCenterDeepLink(): Boolean {
    return this?.path?.contains("/message-center", ignoreCase = true) == true
}

/**
 * With no leading slash, this can match partway through a path segment.
 */
fun Uri?.isRestoreAddAlarmDeepLink(): Boolean {
    return this?.path?.contains("restore/add-new-alarm", ignoreCase = true) == true
}
