/*
 * Connects an app to one IoT device and reports how it went. connect starts the migration-state
 * fetch in the app scope, then runs ConnectWithTimeoutCoroutine. That coroutine chains four
 * stages: MQTT connection, migration-state confirmation, shadow pull and the post-connect action
 * list. Each stage returns an OperationResult, and a failure is passed on with its own step name.
 * connect turns the final result into flow logs, a timed analytics trace and a ConnectResult. The
 * small function objects only supply log message text, and the routine refresh is launched in the
 * app scope without being awaited.
 */
package app.connectivity

import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import co.vallenor.rest.domain.model.FirmwareVersion
import app.device3.ShadowDeviceFlow
import app.routine4.AnalyticsEvent as ConnectionEvent
import app.routine4.RoutineEditor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withTimeout
import app.logging.LoggerHolder
import migration.MigrationState
import app.util.kotlin.OperationResult
import app.util.kotlin.toException
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsTracker
import app.api.AccountRepository
import app.api.AppPreferences
import app.api.DeviceRepository
import app.api.DeviceStatusStore
import app.api.ObvaLorRepository
import app.common.DefaultCoroutineScope
import app.content2.ContentRepository
import app.device3.DeviceConnection
import co.vallenor.rest.domain.SubscriptionRepository
import com.lornerel.lib.connectivity.iot.device.ProvisioningException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Bounds the whole connection chain by one timeout. A stage runs only when the one before it
 * succeeded; otherwise the earlier Error is rebuilt with the same message, error and step, so
 * connect still sees which step failed first.
 */
class ConnectWithTimeoutCoroutine(private val useCase: ConnectToIoTDeviceUseCase, private val event: ConnectionEvent, private val deferred: Deferred<MigrationState>, private val category: AnalyticsEvent.EventCategory, private val isRegistration: Boolean) : suspend () -> OperationResult<*> {
    override suspend fun invoke(): OperationResult<*> {
        // 30000L ms is 30 seconds. On expiry withTimeout throws TimeoutCancellationException out
        // of invoke, and connect receives it as a thrown exception, not as an OperationResult.
        return withTimeout(30000L) {
            // The step text given here becomes the step of the Error when joining or connecting
            // fails.
            var connected = useCase.runEstablishConnectionOperation(event, "Establishing MQTT connection")

            // Returns connected unchanged, but on success first suspends until the migration-state
            // fetch has finished.
            connected = useCase.runConfirmMigrationStateUpdated(connected, deferred, useCase.deviceManager)
            val connectedDevice = when (connected) {
                is OperationResult.Success -> {
                    val stepName = "Subscribing & pulling shadow for device"
                    // Any failure of the shadow pull is captured here, and the folded Success
                    // carries the awaited state as its data.
                    val result = runCatching { useCase.deviceManager.awaitState() }.rethrowIfError()
                    // Real cancellations propagate instead of becoming an error result
                    result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
                    // A failure gets the step name "Subscribing & pulling shadow for device",
                    // which connect then writes into the error flow log.
                    result.fold(
                        onSuccess = { OperationResult.success(it) },
                        onFailure = { OperationResult.failure<Any?>(it.message, it, stepName) }
                    )
                }
                is OperationResult.Error -> OperationResult.failure<Any?>(connected.errorMessage, connected.error, connected.step)
            }

            // The action list reads the state from deviceManager itself, so the value from the
            // shadow pull is not passed on here.
            var connectedWithFirmware = when (connectedDevice) {
                is OperationResult.Success -> useCase.runPerformActionListCoroutine(device = useCase.deviceManager, category = category, isRegistration = isRegistration)
                is OperationResult.Error -> OperationResult.failure<Any?>(connectedDevice.errorMessage, connectedDevice.error, connectedDevice.step)
            }

            // Only an Error is logged, at debug level; the result is returned unchanged either
            // way.
            when (connectedWithFirmware) {
                is OperationResult.Error -> {
                    LoggerHolder.instance.logDebug(
                        connectedWithFirmware.toException(),
                        message = FailedToConnectMessage
                    )
                }
                else -> Unit
            }

            connectedWithFirmware
        }
    }
}

/**
 * Produces the migration state for the device's MAC address; a null answer from the repository
 * counts as MigrationState.Unmigrated.
 */
class RiotMigrationStateCoroutine(private val useCase: ConnectToIoTDeviceUseCase) : suspend (CoroutineScope) -> MigrationState {
    override suspend fun invoke(scope: CoroutineScope): MigrationState {
        return with(useCase) {
            val migrationState = obvaLorMigrationStateRepository.fetchMigrationState(deviceManager.stateMachine.macAddress)
                ?: MigrationState.Unmigrated

            // Only this migrated state loads content first. runFetchPrineRex logs its own
            // failures, so the state is still returned unless a real cancellation propagates.
            if(migrationState is MigrationState.MigratedState.MRBMigratedWithPrineRex) {
                runFetchPrineRex()
            }
            migrationState
        }
    }
}

/**
 * The MAC address is read each time the message is produced, not when this object is built.
 */
class ConnectedDeviceMessage(private val useCase: ConnectToIoTDeviceUseCase) : () -> String {
    override fun invoke(): String {
        return "Successfully connected to device[${useCase.deviceManager.stateMachine.macAddress}]"
    }
}

class ConnectErrorMessage(private val useCase: ConnectToIoTDeviceUseCase) : () -> String {
    override fun invoke(): String {
        return "Error connecting to device[${useCase.deviceManager.stateMachine.macAddress}]"
    }
}

/**
 * Fixed-text message suppliers like this one are passed to LoggerHolder or appendLog in place of a
 * plain string.
 */
object MqttEstablishedMessage : () -> String {
    override fun invoke(): String {
        return "MQTT connection established!"
    }
}

/**
 * Logged when the pulled state reports isConnected == false; the action list then stops with a
 * success.
 */
object DeviceOfflineMessage : () -> String {
    override fun invoke(): String {
        return "Device is offline"
    }
}

/**
 * Logged when the new target firmware is mandatory, in place of running provisioning.
 */
object ProvisioningSkippedMessage : () -> String {
    override fun invoke(): String {
        return "Provisioning skipped, requested FW is mandatory"
    }
}

/**
 * Refreshes the device's routines after a connection. runPerformActionListCoroutine launches it in
 * the app scope, so it runs after the success result has already been returned.
 */
class PostConnectOperationCoroutine(private val device: ShadowDeviceFlow<*, *>, private val useCase: ConnectToIoTDeviceUseCase) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = runCatching {
            // A routine is refreshed by fetching it again from the server; true when it was found.
            (device as RoutineEditor).withRoutineRefresh { id -> useCase.scheduledRoutinesRepository.fetchObvaLor(id) != null }
        }.rethrowIfError()
        // Real cancellations propagate instead of being logged as a failure
        result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        // Any other failure is only logged at debug level; nothing is reported back to the
        // connection flow.
        result.onFailure { e ->
            LoggerHolder.instance.logDebug(
                e,
                message = RotationSubscribeFailedMessage
            )
        }
    }
}

/**
 * Logged by traceProperties when the subscriber lookup fails; the trace then records "null" as the
 * subscription status.
 */
object RevenueInfoErrorMessage : () -> String {
    override fun invoke(): String {
        return "Unable to load RevenueCat purchaserInfo"
    }
}

/**
 * Logged by PostConnectOperationCoroutine when the routine refresh fails.
 */
object RotationSubscribeFailedMessage : () -> String {
    override fun invoke(): String {
        return "failed to subscribe to rotation topic"
    }
}

/**
 * Compares the server's upgrade version with the firmware in the device's current state, both read
 * when the message is produced.
 */
class TargetFirmwareMismatchMessage(
    private val firmwareVersion: FirmwareVersion,
    private val deviceFlow: ShadowDeviceFlow<*, *>
) : () -> String {
    override fun invoke(): String {
        return "Target FW version[${firmwareVersion.upgradeVersion}] is different than current[${deviceFlow.state.firmware}]"
    }
}

/**
 * Logged by runConfirmMigrationStateUpdated when the deferred migration fetch fails.
 */
class MigrationRefreshFailedMessage(
    private val deviceFlow: ShadowDeviceFlow<*, *>
) : () -> String {

    override fun invoke(): String {
        return "Failed to refresh migration state from the server for ${deviceFlow.stateMachine.macAddress}"
    }
}

/**
 * Logged with the error when the connection chain ends in an Error.
 */
object FailedToConnectMessage : () -> String {
    override fun invoke(): String {
        return "Failed To Connect"
    }
}

/**
 * Maps each SubscriberInfo from upstream to its isHatchPremiumMember flag. Upstream is collected
 * again on every collect, so each caller gets a fresh subscription.
 */
class ShadowStatusFlow(private val upstream: Flow<SubscriberInfo>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.map { it.isHatchPremiumMember }
            .collect { isPremium -> collector.emit(isPremium) }
    }
}

/**
 * Connects the device of this scope over IoT: joins the MQTT network with the member's
 * credentials, subscribes and pulls the device shadow, then runs the post-connect actions
 * (firmware target check, provisioning, routine refresh). Every step is logged on the device's
 * flow log under the AutoConnect or ManualConnect flow.
 */
class ConnectToIoTDeviceUseCase(
    internal val iotClient: DeviceConnection,
    val deviceManager: ShadowDeviceFlow<*, *>,
    private val appPreferences: AppPreferences,
    private val analyticsManager: AnalyticsTracker,
    private val subscriptionRepository: SubscriptionRepository,
    val obvaLorMigrationStateRepository: DeviceStatusStore,
    val scheduledRoutinesRepository: ObvaLorRepository,
    private val accountRepository: AccountRepository,
    private val appId: String,
    private val deviceRepository: DeviceRepository,
    private val contentRepository: ContentRepository,
    private val appScope: DefaultCoroutineScope,
) {

    /**
     * The outcome of connect. throwFailure in ActionErrorUtilKt turns a Failure back into a thrown
     * exception.
     */
    sealed class ConnectResult {
        /** Every step succeeded; [state] is the device state after the post-connect actions. */
        class Success(val state: Any?) : ConnectResult()

        /** A step failed, or the whole connect timed out. */
        class Failure(val throwable: Throwable) : ConnectResult()
    }

    /**
     * Built once for this use case; traceProperties takes only its first value on each call.
     */
    private val isPremiumMemberFlow: Flow<Boolean> =
        ShadowStatusFlow(subscriptionRepository.getSubscriberInfoFlow())

    /**
     * Runs all steps to connect to the device. The migration state is fetched alongside the
     * connection and confirmed once the MQTT connection is up.
     */
    suspend fun connect(isAutoConnect: Boolean, isRegistration: Boolean = false): ConnectResult = coroutineScope {
        // isAutoConnect picks the flow name and the analytics category together: true gives
        // AutoConnect for both, false gives ManualConnect for both.
        val flowName = if (isAutoConnect) ConnectionEvent.AutoConnect else ConnectionEvent.ManualConnect
        val category = if (isAutoConnect) AnalyticsEvent.EventCategory.AutoConnect else AnalyticsEvent.EventCategory.ManualConnect
        val traceName = "IoTConnectDuration"

        // This trace is stopped in exactly one of the two branches below, with SUCCESS or ERROR.
        // The flow-log calls pass startTrace/stopTrace = false and leave the trace to
        // analyticsManager.
        analyticsManager.startTrace(traceName)
        deviceManager.appendStartingFlowLog(category, flowName, startTrace = false)
        // Fetched in the app scope, so a failed fetch reaches runConfirmMigrationStateUpdated (which
        // logs it) instead of failing the connection.
        val migrationState = appScope.async { RiotMigrationStateCoroutine(this@ConnectToIoTDeviceUseCase).invoke(this) }

        // A timeout or any other exception thrown out of the chain is kept in result rather than
        // thrown here.
        val result = runCatching {
            ConnectWithTimeoutCoroutine(this@ConnectToIoTDeviceUseCase, flowName, migrationState, category, isRegistration).invoke()
        }.rethrowIfError()
        // A real cancellation propagates; a timeout becomes a failure like any other step error.
        result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        // Stops the migration fetch if it is still running, for example when MQTT failed and the
        // deferred was never awaited. After a successful chain it has already completed.
        migrationState.cancel()

        // A thrown exception becomes an Error with a null step, which the error branch logs as
        // "Step missing from error".
        val operation: OperationResult<*> = result.getOrElse { OperationResult.failure<Any?>(it.message, it, null) }
        when (operation) {
            is OperationResult.Success -> {
                deviceManager.appendSuccessFlowLog(category, flowName, stopTrace = false)
                analyticsManager.stopTrace(traceName, AnalyticsTracker.EndType.SUCCESS, traceProperties(flowName))
                LoggerHolder.instance.logInfo(message = ConnectedDeviceMessage(this@ConnectToIoTDeviceUseCase))
                ConnectResult.Success(operation.data)
            }
            is OperationResult.Error -> {
                val throwable = operation.toException()
                // The error flow log records the step of the first failing stage and the exception
                // message.
                deviceManager.appendErrorLog(category, flowName, operation.step ?: "Step missing from error", throwable.message, stopTrace = false)
                analyticsManager.stopTrace(traceName, AnalyticsTracker.EndType.ERROR, traceProperties(flowName, throwable))
                LoggerHolder.instance.logWarning(throwable, ConnectErrorMessage(this@ConnectToIoTDeviceUseCase))
                // A failed provisioning comes through as itself: the auto-connect screens open the provisioning error for it.
                ConnectResult.Failure(operation.error as? ProvisioningException ?: throwable)
            }
        }
    }

    /**
     * The actions that follow a connection made elsewhere (auto-connect): the same list
     * [connect] runs once the shadow is pulled.
     */
    suspend fun runPostConnectOperation(isAutoConnect: Boolean): OperationResult<*> {
        // isRegistration is always false here, so the firmware check and provisioning are never
        // skipped for that reason.
        val category = if (isAutoConnect) AnalyticsEvent.EventCategory.AutoConnect else AnalyticsEvent.EventCategory.ManualConnect
        return runPerformActionListCoroutine(device = deviceManager, category = category, isRegistration = false)
    }

    /**
     * Joins the MQTT network as the signed-in member and connects with the member's IoT
     * credentials.
     */
    suspend fun runEstablishConnectionOperation(event: ConnectionEvent, step: String): OperationResult<Unit> {
        // A separate trace nested inside IoTConnectDuration that times only joining and
        // connecting.
        val traceName = "EstablishMQTTConnection"
        analyticsManager.startTrace(traceName)
        val result = runCatching {
            val memberId = appPreferences.userId
            // A negative member id means no member is logged in.
            check(memberId >= 0L) { "Member is not logged in" }
            // A null token fails the stage here, before any network call is made.
            val credentials = checkNotNull(accountRepository.fetchCognitoToken()) { "No IoT credentials for member" }
            iotClient.joinNetwork(memberId, appId)
            // Joining comes before connecting. The stage succeeds only if connectWithTimeout then
            // reports ConnectedStatus; any other status fails it with "MQTT connection failed".
            iotClient.connect(credentials)
            check(iotClient.connectWithTimeout(credentials) == DeviceConnection.ConnectionStatus.ConnectedStatus) { "MQTT connection failed" }
        }.rethrowIfError()
        result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        val error = result.exceptionOrNull()
        // The two property maps use different keys ("ExceptionMessage" and "ErrorMessage" are
        // distinct), so + merges them without one value overwriting another.
        analyticsManager.stopTrace(
            traceName,
            if (error == null) AnalyticsTracker.EndType.SUCCESS else AnalyticsTracker.EndType.ERROR,
            connectionTraceProperties() + traceProperties(event, error),
        )
        return result.fold(
            onSuccess = {
                LoggerHolder.instance.logInfo(message = MqttEstablishedMessage)
                OperationResult.success(Unit)
            },
            onFailure = { OperationResult.failure(it.message, it, step) },
        )
    }

    /**
     * Once connected, waits for the migration state fetched alongside the connection. A failed
     * fetch is logged and does not fail the connection; a failed connection is passed on.
     */
    suspend fun runConfirmMigrationStateUpdated(
        connected: OperationResult<Unit>,
        deferred: Deferred<MigrationState>,
        deviceManager: ShadowDeviceFlow<*, *>,
    ): OperationResult<Unit> {
        // A failed connection returns at once, and the deferred is left for connect to cancel.
        if (connected is OperationResult.Error) return connected
        val result = runCatching { deferred.await() }.rethrowIfError()
        result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        // A failed fetch is only logged, so a migration problem never fails the connection.
        result.onFailure { LoggerHolder.instance.logWarning(it, MigrationRefreshFailedMessage(deviceManager)) }
        return connected
    }

    /**
     * The actions after the shadow is pulled. A registration returns the state as it is; otherwise
     * the targeted firmware is checked (a mandatory one is requested and provisioning is skipped),
     * the device is provisioned, and its routines are refreshed in the background.
     */
    suspend fun runPerformActionListCoroutine(
        device: ShadowDeviceFlow<*, *>,
        category: AnalyticsEvent.EventCategory,
        isRegistration: Boolean,
    ): OperationResult<*> {
        // The state is read once for these checks. The success at the end reads device.state
        // again, after firmware and provisioning changes.
        val initialState = device.state
        // A registration skips the offline check, the firmware check and provisioning, and returns
        // the state as pulled.
        if (isRegistration) return OperationResult.success(initialState)
        // Only an explicit false counts as offline; a null isConnected carries on with the
        // firmware check.
        if (initialState.isConnected == false) {
            device.appendLog(category, DeviceOfflineMessage())
            return OperationResult.success(initialState)
        }

        val firmwareStep = "Checking for targeted FW version"
        val target = runCatching {
            // A missing firmware version throws via error(), which becomes an Error at the
            // firmware step.
            val currentVersion = initialState.firmware ?: error("Unable to validate FW version for ${initialState.macAddress}")
            // The server's answer is kept only when it has a URL and an upgrade version that
            // differs from the one already requested. For example, if requested is 2.1 and the
            // server says 2.1, target is null and nothing is requested again.
            deviceRepository.provisionDevice(
                product = device.stateMachine.config.id,
                macAddress = device.stateMachine.macAddress,
                currentAppVersion = appPreferences.appVersion.toString(),
                currentFirmwareVersion = currentVersion,
                currentHardwareVersion = initialState.hardware.orEmpty(),
                mrb = null,
            ).takeIf { it.url != null && it.upgradeVersion != initialState.requestedFirmwareVersion }
        }.rethrowIfError()
        // The return inside let leaves runPerformActionListCoroutine itself, so provisioning is
        // not reached after a firmware-check failure.
        target.exceptionOrNull()?.let {
            if (it.isRealCancellation()) throw it
            return OperationResult.failure<Any?>(it.message, it, firmwareStep)
        }
        val firmwareVersion = target.getOrNull()
        // A new target is logged and set as the requested firmware before provisioning is decided.
        if (firmwareVersion != null) {
            LoggerHolder.instance.logDebug(message = TargetFirmwareMismatchMessage(firmwareVersion, device))
            device.setRequestedFirmware(firmwareVersion)
        }

        // With no new target, mandatory is null, which is not true, so provisioning runs.
        if (firmwareVersion?.mandatory == true) {
            device.appendLog(category, ProvisioningSkippedMessage())
        } else {
            // A provisioning failure ends the action list with an Error at the step "Checking if
            // provisioning is needed". connect then passes on the original error when it is a
            // ProvisioningException.
            val provisioning = runCatching { device.runRegistration(false) }.rethrowIfError()
            provisioning.exceptionOrNull()?.let {
                if (it.isRealCancellation()) throw it
                return OperationResult.failure<Any?>(it.message, it, "Checking if provisioning is needed")
            }
        }

        // Not awaited: the routine refresh keeps running in the app scope after this method
        // returns, and its failures are only logged.
        appScope.launch { PostConnectOperationCoroutine(device, this@ConnectToIoTDeviceUseCase).invoke(this) }
        return OperationResult.success(device.state)
    }

    /** Loads the personalized content, so it is at hand once the device is migrated. */
    suspend fun runFetchPrineRex() {
        // A failed content load is logged as a warning and not thrown, so the migration fetch
        // still returns its state.
        val result = runCatching { contentRepository.fetchCachedContent() }.rethrowIfError()
        result.exceptionOrNull()?.let {
            if (it.isRealCancellation()) throw it
            LoggerHolder.instance.logWarning(it) { "Unable to fetch personalized content" }
        }
    }

    /**
     * Builds connection properties for the MQTT trace.
     */
    private fun connectionTraceProperties(): Map<String, String> {
        val status = iotClient.connectionStatus
        // Only a ConnectionLostStatus carries an error. For any other status, ExceptionType is ""
        // and ExceptionMessage is the string "null".
        val error = (status as? DeviceConnection.ConnectionStatus.ConnectionLostStatus)?.error
        return mapOf(
            "ClientStatus" to status.toString(),
            "ExceptionType" to error?.javaClass?.simpleName.orEmpty(),
            "ExceptionMessage" to error.toString(),
        )
    }

    /**
     * Builds the trace properties shared by both traces.
     */
    private suspend fun traceProperties(flowName: ConnectionEvent, error: Throwable? = null): Map<String, String> {
        // If the flow ends without emitting, firstOrNull gives null, and the status is recorded as
        // "null" just as after a failed lookup.
        val isPremium = runCatching { isPremiumMemberFlow.firstOrNull() }.rethrowIfError()
        isPremium.exceptionOrNull()?.let {
            if (it.isRealCancellation()) throw it
            LoggerHolder.instance.logWarning(it, RevenueInfoErrorMessage)
        }
        return buildMap {
            put("SubscriptionStatus", isPremium.getOrNull().toString())
            put("FlowName", flowName.label)
            // An error with a null message is recorded as "Missing Exception"; without an error
            // the key is left out.
            if (error != null) put("ErrorMessage", error.message ?: "Missing Exception")
        }
    }
}
