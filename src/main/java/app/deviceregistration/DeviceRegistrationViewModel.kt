/*
 * Runs one of three coroutine flows, chosen by the command handleCommand stores: recovery Wi-Fi
 * configuration, Wi-Fi configuration, or registration for every other command. The recovery and
 * Wi-Fi flows go through runStep, which returns an OperationResult. Registration goes through
 * registrationStep, which traces each step and throws on failure, and the whole chain is caught
 * once. Every step helper writes flowStep, so an error result and onBleConnectionLost both name
 * the last step started. Registration runs on Dispatchers.Default and switches to the main
 * dispatcher only to hand over its result.
 */
package app.deviceregistration

import analytics.bridge.MultiProviderAnalytics
import analytics.bridge.SetupAnalytics
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.AppPreferences
import app.api.DeviceRepository
import app.api.IoTDeviceRepository
import app.device3.ConnectivityState
import app.device3.DeviceConnection
import app.di2.IoTDeviceScope
import app.flow.timeout.isRealCancellation
import app.iot.IoTDeviceScopeRegistry
import app.logging.LoggerHolder
import app.routine4.IoTDevice
import app.routine4.ThingDevice
import app.routine4.mapToIntent
import app.shadow2.toIntentType
import app.syratra.AddLorviRenScheduledEvents
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsTracker
import app.util.kotlin.OperationResult
import ble.BleDevice
import ble.BleDeviceConnectionManager
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.domain.Product
import connectivity.iot.NightlightDeviceManager
import device.state.NightlightDeviceState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import onboarding3.SavePendingOnboardingStepUseCase
import onboarding3.ScheduleUpsellUseCase
import org.koin.core.component.get
import promotion.ReviewPromptTracker
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.seconds

/**
 * Runs the command the registration screens were opened with against the BLE-bound device:
 * registration (certificate, IoT connection, backend registration, MQTT connection), a Wi-Fi update
 * or a recovery Wi-Fi configuration. The device state that ends a flow is published on uiEvents,
 * a failure on errorEvents.
 */
class DeviceRegistrationViewModel internal constructor(
    private val hatchAPI: HatchAPI,
    private val deviceConnection: DeviceConnection,
    private val analyticsTracker: MultiProviderAnalytics,
    private val deviceRepository: DeviceRepository,
    internal val appPreferences: AppPreferences,
    private val reviewPromptTracker: ReviewPromptTracker,
    internal val savePendingOnboardingStepUseCase: SavePendingOnboardingStepUseCase,
    private val setupAnalytics: SetupAnalytics,
    internal val addLorviRenScheduledEvents: AddLorviRenScheduledEvents,
    internal val scheduleUpsellUseCase: ScheduleUpsellUseCase,
    private val bleDevice: BleDevice,
    private val bleDeviceConnectionManager: BleDeviceConnectionManager,
    private val iotDeviceScopeRegistry: IoTDeviceScopeRegistry,
    private val iotDeviceRepository: IoTDeviceRepository,
) : BleDeviceBoundViewModel(bleDevice, bleDeviceConnectionManager) {

    /**
     * Internal; it is exposed read-only as uiEvents and is also one of statusFlow's inputs.
     */
    internal val mutableDeviceState = MutableStateFlow<NightlightDeviceState?>(null)

    /** The device state a finished flow ends with; null until then. */
    val uiEvents: StateFlow<NightlightDeviceState?> = mutableDeviceState.asStateFlow()

    val errorEvents = MutableLiveData<Throwable>()

    /**
     * Turned off before registration drops the BLE link on purpose, so that disconnect is not
     * reported as a lost connection.
     */
    private val observeBleConnection = MutableStateFlow(true)

    /** The BLE connection state while it matters: observed, and before a device state arrived. */
    val statusFlow: Flow<ConnectivityState?> = combine(
        observeBleConnection,
        mutableDeviceState,
        connectionStateFlow.filterNotNull(),
    ) { observed, device, state -> combine(observed, device, state) }

    /**
     * The command last given to handleCommand. It is null until then and is passed as is to the
     * error log in onBleConnectionLost.
     */
    private var command: ThingDevice.DeviceCommand? = null

    /** The last step started, for the error log written when the BLE connection is lost. */
    private var flowStep: String? = null

    fun handleCommand(txCommand: ThingDevice.DeviceCommand) {
        command = txCommand
        when (txCommand) {
            ThingDevice.DeviceCommand.SET_INTENT_RECOVERY_WIFI_CONFIGURATION -> recoveryConfiguration()
            ThingDevice.DeviceCommand.SET_INTENT_WIFI_CONFIGURATION -> updateWiFiConfiguration()
            else -> registerDevice()
        }
    }

    /**
     * Logs with the current command and the last step started, either of which may still be null.
     */
    fun onBleConnectionLost() {
        bleDeviceConnectionManager.logError(
            command.toIntentType(),
            command.mapToIntent(),
            flowStep,
            "BLE connection lost",
        )
    }

    private fun recoveryConfiguration() {
        viewModelScope.launch {
            // The step name is set before connecting, so a failure here reports Reconnecting to
            // MQTT.
            when (val result = runStep("Reconnecting to MQTT") { connectToDevice() }) {
                is OperationResult.Success -> RecoveryConfigUpdater(this@DeviceRegistrationViewModel, result)()
                is OperationResult.Error -> {
                    // The OperationResult error is turned into a throwable, logged, then handed to
                    // RecoveryErrorPoster.
                    val e = result.toThrowable()
                    LoggerHolder.logError(e, RecoveryErrorMessage)
                    RecoveryErrorPoster(this@DeviceRegistrationViewModel, e)()
                }
            }
        }
    }

    private fun updateWiFiConfiguration() {
        viewModelScope.launch {
            val reconnection = runStep("Waiting for IoT Connection") {
                // Any status other than success is turned into an exception, which ends this step
                // as a failure.
                val status = bleDeviceConnectionManager.listenForShadowReconnection()
                if (!status.isSuccess()) error("Got failure from device")
                // The device needs a moment after its shadow reconnects before MQTT is checked
                delay(POST_WIFI_UPDATE_DELAY)
            }
            // A failed reconnection is carried over with its own step, so MQTT is not tried after
            // it.
            val result = when (reconnection) {
                is OperationResult.Success -> runStep("Reconnecting to MQTT") { connectToDevice() }
                is OperationResult.Error -> OperationResult.failure(reconnection.errorMessage, reconnection.error, reconnection.step)
            }
            when (result) {
                is OperationResult.Success -> WiFiUpdateSuccessAction(this@DeviceRegistrationViewModel, result.data)(this)
                is OperationResult.Error -> WiFiUpdateFailureAction(this@DeviceRegistrationViewModel, result.toThrowable())(this)
            }
        }
    }

    /**
     * Product and MAC are read once, before the coroutine starts.
     */
    private fun registerDevice() {
        val product = bleDevice.product
        val macAddress = bleDevice.macAddress

        viewModelScope.launch(Dispatchers.Default) {
            // A shared holder, so the manager found inside the MQTT step can still be reached when
            // the result is handed to DeviceStateUpdater. It stays unset if an earlier step fails.
            val manager = Ref.ObjectRef<NightlightDeviceManager<*>>()
            val result: OperationResult<NightlightDeviceState> = runCatching {
                // Only the first hardware value is taken, and a null one becomes empty.
                val hardware = bleDeviceConnectionManager.hardware.first().orEmpty()
                // The backend call is awaited as an Rx result, and the certificate it returns is
                // the next step's input.
                val certificate = registrationStep(SetupAnalytics.DeviceSetupStep.CREATING_IOT_CERTIFICATE) {
                    hatchAPI.createDevice(product, macAddress, hardware).await()
                }
                registrationStep(SetupAnalytics.DeviceSetupStep.WRITING_CERTIFICATE) {
                    bleDeviceConnectionManager.writeCertificate(certificate)
                }
                // A failed IoT connection status is turned into an exception, so this step's trace
                // ends as ERROR.
                registrationStep(SetupAnalytics.DeviceSetupStep.WAITING_FOR_IOT_CONNECTION) {
                    if (!bleDeviceConnectionManager.listenForIoTConnection().isSuccess()) {
                        error("Error registering device")
                    }
                }
                val device = registrationStep(SetupAnalytics.DeviceSetupStep.REGISTERING_IOT_DEVICE) {
                    register(product, macAddress)
                }
                // The scope is looked up for the newly registered device before MQTT is awaited in
                // it.
                val deviceScope = iotDeviceScopeRegistry.scopeFor(device)
                val state = registrationStep(SetupAnalytics.DeviceSetupStep.ESTABLISHING_MQTT_CONNECTION) {
                    awaitMqttConnection(deviceScope)
                    // The manager is taken from the same device scope the MQTT connection was
                    // awaited in.
                    manager.element = deviceScope.get<NightlightDeviceManager<*>>()
                    DeviceStateCollector(manager)()
                }
                OperationResult.success(state)
            }.getOrElse { e ->
                if (e.isRealCancellation()) throw e
                // Every non-cancellation failure from a step lands here. flowStep names the step
                // it came from, because registrationStep sets it before running.
                OperationResult.failure(e.message, e, flowStep)
            }

            when (result) {
                is OperationResult.Success -> withContext(Dispatchers.Main.immediate) {
                    DeviceStateUpdater(this@DeviceRegistrationViewModel, manager, result)()
                }
                is OperationResult.Error -> {
                    val e = result.toThrowable()
                    // Logged off the main thread, then posted on it.
                    LoggerHolder.logError(e, RegistrationFailureMessage(result))
                    withContext(Dispatchers.Main.immediate) {
                        RegistrationErrorPoster(this@DeviceRegistrationViewModel, e)()
                    }
                }
            }
        }
    }

    /**
     * Registers the device with the backend and records what follows a registration, then drops
     * the BLE link and waits for the device to move over to its IoT connection.
     */
    private suspend fun register(product: Product, macAddress: String): IoTDevice {
        // A null device from the backend ends registration with this message.
        val device = requireNotNull(deviceRepository.registerIoTDevice(product, macAddress)) {
            "Registered device not returned"
        }
        iotDeviceRepository.clearIoTDeviceCache()
        analyticsTracker.trackDeviceRegistered(macAddress, product)
        reviewPromptTracker.resetPromptState(product)
        // These run in order. A throw from any of them skips the disconnect below, so the BLE link
        // stays up.
        RegistrationRequestStep(this, device)()
        SubmitDeviceStep(this, device)()
        ProvisionDeviceStep(this, device)()

        observeBleConnection.value = false
        bleDeviceConnectionManager.disconnect()
        // Restore waits 70 seconds after the disconnect, and every other product waits 60.
        delay(if (product == Product.RESTORE) RESTORE_REGISTRATION_COOL_DOWN else REGISTRATION_COOL_DOWN)
        return device
    }

    /** Connects to the registered device over MQTT, trying a second time after a failure. */
    private suspend fun awaitMqttConnection(deviceScope: IoTDeviceScope) {
        val retryCount = Ref.IntRef()
        val onFailure = MqttRetryHandler(retryCount, deviceScope)
        // With two attempts, a failure on attempt 0 goes to the retry handler and the loop tries
        // again. A failure on attempt 1, or any real cancellation, is thrown to the registration
        // step, and a success returns at once.
        repeat(MQTT_ATTEMPTS) { attempt ->
            val connected = runCatching { AwaitMqttConnection(deviceScope)() }
            connected.exceptionOrNull()?.let { e ->
                if (e.isRealCancellation() || attempt == MQTT_ATTEMPTS - 1) throw e
                onFailure(e)
            } ?: return
        }
    }

    /**
     * Reconnects the bound device over MQTT unless the connection is up, then reads its shadow.
     */
    private suspend fun connectToDevice(): NightlightDeviceState {
        // The registry may fetch the device from the backend, blocking its thread while it does
        val deviceScope = requireNotNull(
            withContext(Dispatchers.IO) { iotDeviceScopeRegistry.getOrCreateScope(bleDevice.macAddress) }
        ) {
            "Unknown device ${bleDevice.macAddress}"
        }
        // An existing connection is reused, and only a missing one is awaited.
        if (!deviceConnection.isConnected()) {
            AwaitMqttConnection(deviceScope)()
        }
        // The shadow read is the state this flow ends with.
        return deviceScope.get<NightlightDeviceManager<*>>().readShadow()
    }

    private suspend fun <T> runStep(step: String, block: suspend () -> T): OperationResult<T> {
        // Set before the block runs, so a failure and a later BLE loss both report this step.
        flowStep = step
        // Cancellation is rethrown, and every other throwable becomes a failure carrying the step
        // name.
        return runCatching { block() }.fold(
            onSuccess = { OperationResult.success(it) },
            onFailure = { e ->
                if (e.isRealCancellation()) throw e
                OperationResult.failure(e.message, e, step)
            },
        )
    }

    /** Runs one registration step inside a "Registration Step" trace and logs it to the device. */
    private suspend fun <T> registrationStep(step: SetupAnalytics.DeviceSetupStep, block: suspend () -> T): T {
        val tracker = setupAnalytics.analyticsManager
        // Each step gets its own trace, tagged with the step's attribute pair, and the trace is
        // stopped whatever the outcome.
        tracker.startTrace(REGISTRATION_STEP_TRACE, mapOf(step.asStepAttributePair()))
        flowStep = step.stepName
        bleDeviceConnectionManager.log(AnalyticsEvent.EventCategory.Registration, step.stepName)
        // Everything is caught here, cancellation included, so the trace can be stopped before the
        // error is rethrown below.
        val result = runCatching { block() }
        val error = result.exceptionOrNull()
        tracker.stopTrace(
            REGISTRATION_STEP_TRACE,
            when {
                error == null -> AnalyticsTracker.EndType.SUCCESS
                error.isRealCancellation() -> AnalyticsTracker.EndType.CANCELLED
                else -> AnalyticsTracker.EndType.ERROR
            },
        )
        // Rethrows a caught failure, cancellation included, for registerDevice to handle.
        return result.getOrThrow()
    }

    /**
     * Prefers the stored throwable. Without one, it uses the message, or names the failed step
     * when there is no message either.
     */
    private fun OperationResult.Error<*>.toThrowable(): Throwable =
        error ?: IllegalStateException(errorMessage ?: "Failed step: $step")

    private companion object {
        const val REGISTRATION_STEP_TRACE = "Registration Step"
        // The total number of tries, which allows one retry after the first failure.
        const val MQTT_ATTEMPTS = 2
        val POST_WIFI_UPDATE_DELAY = 3.seconds

        /** Time the device needs between dropping BLE and connecting to IoT after registering. */
        val REGISTRATION_COOL_DOWN = 60.seconds
        val RESTORE_REGISTRATION_COOL_DOWN = 70.seconds
    }
}
