/*
 * Decides where the app should go for a known nightlight and, for IoT devices, opens the
 * connection. attemptToConnect is the entry point. It refreshes member data and remote config,
 * then takes a MAC address from the argument or the stored default. It then classifies the stored
 * device by product and checks IoT devices against the fetched device list and subscription
 * status. Finally it connects and maps the device state to a navigation state. The default MAC
 * address in rhbPreferences is shared state: it is set on a REST pick or a non-offline connection,
 * and cleared when the device is missing, offline or fails to connect.
 */
package autoconnect

import androidx.lifecycle.MutableLiveData
import app.autoconnect.AutoConnectResult
import app.autoconnect.AutoConnectState
import app.autoconnect.AutoConnectState.CONNECT_TO_IOT_DEVICE
import app.autoconnect.AutoConnectState.CONNECT_TO_REST_CLASSIC
import app.autoconnect.AutoConnectState.SUBSCRIPTION_REQUIRED
import app.connectivity.ConnectToIoTDeviceUseCase
import app.connectivity.throwFailure
import app.api.AccountRepository
import app.api.DeviceRepository
import app.api.IoTDeviceRepository
import device.state.NightlightDeviceState
import app.iot.IoTDeviceScopeRegistry
import app.logging.Logger
import app.persona.FetchAndUploadPersonaData
import app.core.identify
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import app.api.AppPreferences
import idling.IdleLock
import app.routine4.IoTDevice
import analytics.bridge.DebugModeLogger
import analytics.bridge.MultiProviderAnalytics
import co.vallenor.rest.domain.isAdultIot
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.ContentItem2
import co.vallenor.rest.domain.model.MemberWithProducts
import co.vallenor.rest.domain.model.requiresSubscription
import app.core.DeviceStateFlow
import paywall2.GetSubscriberInfo
import app.di4.FetchMessagesUseCase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.urbanairship.UAirship
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.tasks.await
import io.reactivex.Single
import org.koin.core.component.get
import java.util.NoSuchElementException

/**
 * rhbPreferences holds the default MAC address while configRepository holds member settings,
 * though both share the AppPreferences type.
 */
class AutoConnectHelper(
    private val buildInfo: BuildInfo,
    private val rhbPreferences: AppPreferences,
    private val configRepository: AppPreferences,
    private val memberRepository: AccountRepository,
    private val ioTDeviceFetcher: IoTDeviceRepository,
    private val getSubscriberInfo: GetSubscriberInfo,
    private val analyticsManager: MultiProviderAnalytics,
    private val debugModeLogger: DebugModeLogger,
    private val idlingResource: IdleLock,
    private val nightlightRepository: DeviceRepository,
    private val fetchMessagesUseCase: FetchMessagesUseCase,
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val deviceScopeRegistry: IoTDeviceScopeRegistry,
    private val appScope: CoroutineScope,
    private val fetchAndUploadPersonaData: FetchAndUploadPersonaData,
) {
    /**
     * Written only by attemptToConnect, with the device name and CONNECT_TO_IOT_DEVICE, just
     * before the IoT connection starts; final results are returned, not posted.
     */
    private val statusLiveData: MutableLiveData<AutoConnectResult> = MutableLiveData()

    /**
     * Maps one device state to a navigation target, always carrying the device and its MAC address
     * so the caller can continue with it.
     */
    private fun buildConnectionResult(
        iotDevice: IoTDevice,
        state: NightlightDeviceState
    ): AutoConnectResult =
        when {
            // Checked before recovery mode, so a device that is both not connected and in recovery
            // still yields DEVICE_IS_OFFLINE; only an explicit false counts as offline.
            state.isConnected == false -> AutoConnectResult(state = AutoConnectState.DEVICE_IS_OFFLINE, macAddressToConnect = iotDevice.macAddress, iotDeviceToConnect = iotDevice)
            state.isRecoveryMode -> AutoConnectResult(state = AutoConnectState.GO_TO_FW_UPGRADE, macAddressToConnect = iotDevice.macAddress, iotDeviceToConnect = iotDevice)
            else -> AutoConnectResult(state = AutoConnectState.GO_TO_REMOTE, macAddressToConnect = iotDevice.macAddress, iotDeviceToConnect = iotDevice)
        }

    /**
     * The caller awaits this Single, so the error branch surfaces as a thrown
     * UnsupportedOperationException in attemptToConnect.
     */
    private fun connectToNightlight(nightlightEntity: ContentItem2): Single<AutoConnectState> {
        val product = nightlightEntity.content
        return when {
            product == Product.REST -> {
                // For REST products the entity id becomes the default MAC address at once, since
                // no further validation follows for this branch.
                with(rhbPreferences.editor) {
                    setDefaultMacAddress(nightlightEntity.id)
                    commit()
                }
                Single.just(CONNECT_TO_REST_CLASSIC)
            }
            product.isIoTDevice -> Single.just(CONNECT_TO_IOT_DEVICE)
            else -> Single.error(UnsupportedOperationException("HW ${nightlightEntity.imageUrl} not supported"))
        }
    }

    /**
     * Connects through the per-device scope and records the outcome in preferences and analytics;
     * failures other than cancellation clear the default MAC and are rethrown by getOrThrow.
     */
    private suspend fun connectToIoTDevice(iotDevice: IoTDevice, isAutoConnect: Boolean): AutoConnectResult =
        runCatching {
            val noraDeviceScope = deviceScopeRegistry.scopeFor(iotDevice)

            val noraFeatureProvider = noraDeviceScope.get<DeviceStateFlow>()
            val useCase = noraDeviceScope.get<ConnectToIoTDeviceUseCase>()
            // throwFailure turns a failed connect result into an exception, so
            // buildConnectionResult runs only after a successful connect call.
            useCase.connect(isAutoConnect).throwFailure()
            // Only the first emitted state is used; later updates of the flow are not observed
            // here.
            buildConnectionResult(
                iotDevice,
                noraFeatureProvider.first(),
            )
        }.normalizeFailure()
            .onFailure { if (it.isCancellation()) throw it }
            .onSuccess { connectionResult ->
                if (connectionResult.state == AutoConnectState.DEVICE_IS_OFFLINE) {
                    // An offline device is still a success here: the default MAC is cleared and
                    // Offline is tracked, yet the result is returned so the caller gets
                    // DEVICE_IS_OFFLINE.
                    Logger.warn { "Clearing default MAC address due to error" }
                    with(rhbPreferences.editor) {
                        setDefaultMacAddress(null)
                        commit()
                    }
                    analyticsManager.trackEvent("ConnectionStatus", "Offline")
                } else {
                    Logger.debug("Setting MAC[${iotDevice.macAddress}] as new default")
                    with(rhbPreferences.editor) {
                        setDefaultMacAddress(iotDevice.macAddress)
                        commit()
                    }
                    analyticsManager.trackEvent("ConnectionStatus", "Connected")
                }
                // Launched on appScope so the upload does not delay the returned result.
                if (connectionResult.iotDeviceToConnect?.product?.isAdultIot() == true) {
                    appScope.launch(Dispatchers.Default) {
                        fetchAndUploadPersonaData()
                    }
                }

                // Start fetching broadcast messages.
                fetchMessagesUseCase.startRefresh()
            }
            .onFailure {
                // Reached only for non-cancellation failures, because the earlier onFailure
                // rethrows cancellation first; the order of these handlers matters.
                Logger.warn { "Clearing default MAC address due to error" }
                with(rhbPreferences.editor) {
                    setDefaultMacAddress(null)
                    commit()
                }
                analyticsManager.trackEvent("ConnectionStatus", "Disconnected")
            }
            .getOrThrow()

    /**
     * Failures are logged and swallowed except cancellation, so a remote config problem never
     * stops attemptToConnect.
     */
    private suspend fun fetchAndActivateFirebaseRemoteConfig() {
        runCatching {
            firebaseRemoteConfig.fetchAndActivate().await()
            Logger.debug("Firebase RemoteConfig fetched!")

            // Each custom property with a non-empty value becomes an analytics user property;
            // entries with empty values are skipped.
            configRepository.customProperties.orEmpty().forEach { entry ->
                val key = entry.key as String
                // Keys and values are cast to String; a failed cast ends the loop and is logged
                // like a fetch failure.
                val value = entry.value as String

                if (value.isNotEmpty()) {
                    analyticsManager.setUserProperty(key, value)
                }
            }
        }.normalizeFailure()
            .onFailure { if (it.isCancellation()) throw it }
            .onFailure { error ->
                Logger.warn(error) { "Firebase RemoteConfig fetch fail!" }
            }
    }

    /**
     * Applies the freshly fetched member to the log level, analytics identity, stored member id
     * and the push named user.
     */
    private fun applyMemberSettings(
        memberWithProducts: MemberWithProducts,
    ) {
        val member = memberWithProducts.member

        debugModeLogger.setLogLevel(memberWithProducts.debugLevel)

        analyticsManager.identify(
            buildInfo = buildInfo,
            id = member.id,
            name = member.firstName,
            email = member.email,
            products = memberWithProducts.products,
        )

        with(configRepository.editor) {
            setMemberId(member.id)
            commit()
        }

        // Compared before the assignment below, which would otherwise make it always false.
        // Example: named user 12 and member id 34 give true, so message refresh stops until
        // connectToIoTDevice restarts it.
        val hasMemberChanged = UAirship.shared().namedUser.id != member.id.toString()

        UAirship.shared().namedUser.id = member.id.toString()

        /* Member changed, let's reset fetch message for new member */
        if (hasMemberChanged) {
            fetchMessagesUseCase.stopRefresh()
        }

        configRepository.identify(member)
    }

    /**
     * Wraps the suspend checks in rxSingle so attemptToConnect can await them; the device in the
     * pair is null for every state except CONNECT_TO_IOT_DEVICE and SUBSCRIPTION_REQUIRED.
     */
    private fun validateIoTDevice(macAddress: String): Single<Pair<AutoConnectState, IoTDevice?>> = rxSingle {
        val iotDevices = ioTDeviceFetcher.fetchIoTDevices(refresh = false)
        val actualIoTDevice = iotDevices.find {
            it.macAddress == macAddress
        } ?: run {
            // A MAC absent from the fetched IoT list is dropped as the default and the result is
            // GO_TO_HOME.
            with(rhbPreferences.editor) {
                setDefaultMacAddress(null)
                commit()
            }
            return@rxSingle Pair(AutoConnectState.GO_TO_HOME, null)
        }
        // Only devices that require a subscription consult subscriber info; a failure there yields
        // ERROR with no device rather than an exception.
        if (actualIoTDevice.requiresSubscription()) {
            runCatching {
                getSubscriberInfo.getSubscriberInfo()
            }.normalizeFailure().fold(
                onSuccess = { subscriberInfo ->
                    when {
                        subscriberInfo.isHatchPremiumMember -> Pair(AutoConnectState.CONNECT_TO_IOT_DEVICE, actualIoTDevice)
                        else -> Pair(AutoConnectState.SUBSCRIPTION_REQUIRED, actualIoTDevice)
                    }
                },
                onFailure = { billingAndSubscriptionException ->
                    Logger.error(billingAndSubscriptionException) { "Failed to restore purchases." }
                    Pair(AutoConnectState.ERROR, null)
                },
            )
        } else {
            Pair(AutoConnectState.CONNECT_TO_IOT_DEVICE, actualIoTDevice)
        }
    }

    /**
     * Runs in every attempt, even when no MAC is found; a failure fetching member data propagates
     * out of attemptToConnect, while remote config failures do not.
     */
    private suspend fun validateMember() {
        memberRepository.fetchMemberDataAndSave().also {
            applyMemberSettings(it)
        }

        fetchAndActivateFirebaseRemoteConfig()
    }

    /**
     * Returns a navigation result for the given MAC, or for the stored default when null; throws
     * NoSuchElementException when the MAC has no stored device.
     */
    suspend fun attemptToConnect(macAddress: String?): AutoConnectResult {
        try {
            // Paired with the decrement in finally so the idle counter stays balanced on early
            // returns and exceptions.
            idlingResource.increment()

            // TODO: add logic to disable autoconnect
            val targetMac = macAddress ?: rhbPreferences.defaultMacAddress

            Logger.debug { "AutoConnect Enabled: ${rhbPreferences.isNudgeRiotMrbMigrationEnabled}" }

            validateMember()

            // With no usable MAC the result is GO_TO_HOME without any device lookup.
            if (targetMac.isNullOrEmpty()) {
                return AutoConnectResult(state = AutoConnectState.GO_TO_HOME)
            }

            val nightlightEntity = nightlightRepository.getDeviceByMac(targetMac)
                ?: throw NoSuchElementException()

            val autoConnectState = connectToNightlight(nightlightEntity).await()

            val autoConnectResult = when (autoConnectState) {
                CONNECT_TO_IOT_DEVICE -> {
                    // validate IoT device
                    val (state, iotDevice) = validateIoTDevice(targetMac).await()

                    when {
                        // The interim value is posted before the suspending connect call so
                        // observers can show the device name while connecting.
                        iotDevice != null && state == CONNECT_TO_IOT_DEVICE -> {
                            statusLiveData.postValue(
                                AutoConnectResult(
                                    deviceName = iotDevice.name,
                                    state = CONNECT_TO_IOT_DEVICE
                                )
                            )
                            // isAutoConnect is true only when the caller passed null and the
                            // stored default was used.
                            connectToIoTDevice(iotDevice, isAutoConnect = macAddress == null)
                        }
                        // SUBSCRIPTION_REQUIRED keeps the device in the result; GO_TO_HOME and
                        // ERROR fall to the else branch and return the state alone.
                        iotDevice != null && state == SUBSCRIPTION_REQUIRED -> AutoConnectResult(
                            state = state,
                            iotDeviceToConnect = iotDevice,
                        )
                        else -> AutoConnectResult(state = state)
                    }
                }
                else -> AutoConnectResult(state = autoConnectState)
            }

            // Example: a REST product gives CONNECT_TO_REST_CLASSIC, tracked as ConnectingBLE; any
            // state other than the two listed is tracked as Disconnected.
            val connectionState = when (autoConnectResult.state) {
                CONNECT_TO_REST_CLASSIC -> "ConnectingBLE"
                CONNECT_TO_IOT_DEVICE -> "ConnectingMQTT"
                else -> "Disconnected"
            }
            analyticsManager.trackEvent("ConnectionStatus", connectionState)
            return autoConnectResult
        } finally {
            idlingResource.decrement()
        }
    }

    fun getStatusLiveData(): MutableLiveData<AutoConnectResult> = statusLiveData
}
