package app.connectivity

import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import co.vallenor.rest.domain.model.FirmwareVersion
import app.device3.ShadowDeviceFlow
import iot.ConnectionEvent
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
import operation.toException
import timeout.isRealCancellation
import timeout.rethrowIfError
import app.tracking.AnalyticsEvent

/**
 * Runs the connect steps in order under one timeout. Each step runs only if the previous one
 * succeeded, and an earlier error is carried forward with its message, cause and step name.
 */
class ConnectWithTimeoutCoroutine(private val useCase: ConnectToIoTDeviceUseCase, private val event: ConnectionEvent, private val deferred: Deferred<MigrationState>, private val category: AnalyticsEvent.EventCategory, private val flag: Boolean) : suspend () -> OperationResult<*> {
    override suspend fun invoke(): OperationResult<*> {
        // One 30-second budget covers the whole chain. Going over it throws
        // TimeoutCancellationException instead of returning an error result.
        return withTimeout(30000L) {
            var connected = useCase.runEstablishConnectionOperation(event, "Establishing MQTT connection")

            // Migration confirmation is given the connect result, so a failed connection reaches
            // this step as an error.
            connected = useCase.runConfirmMigrationStateUpdated(connected, deferred, useCase.deviceManager)
            val connecteddevice = when (connected) {
                is OperationResult.Success -> {
                    val stepName = "Subscribing & pulling shadow for device"
                    val result = runCatching { useCase.deviceManager.subscribeAndPullShadow() }.rethrowIfError()
                    // Real cancellations propagate instead of becoming an error result
                    result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
                    // Failures are tagged with this step name so the returned error shows which
                    // stage broke.
                    result.fold(
                        onSuccess = { OperationResult.success(it) },
                        onFailure = { OperationResult.error(it.message, it, stepName) }
                    )
                }
                is OperationResult.Error -> OperationResult.error(connected.message, connected.error, connected.stepName)
            }

            // The action list runs only after subscribe-and-pull succeeded. An error is rebuilt so
            // it fits this result type.
            var connectedWithFirmware = when (connecteddevice) {
                is OperationResult.Success -> useCase.runPerformActionListCoroutine(device = useCase.deviceManager, category = category, flag = flag)
                is OperationResult.Error -> OperationResult.error(connecteddevice.message, connecteddevice.error, connecteddevice.stepName)
            }

            // Failures are only logged here. The error result is still returned to the caller.
            when (connectedWithFirmware) {
                is OperationResult.Error -> {
                    LoggerHolder.instance.logDebug(
                        connectedWithFirmware.toException(),
                        onFailure = FailedToConnectMessage
                    )
                }
                else -> Unit
            }

            connectedWithFirmware
        }
    }
}

/**
 * Fetches migration settings for the device. Personalized content is loaded before the state is
 * returned, so the caller sees it already fetched.
 */
class RiotMigrationStateCoroutine(private val useCase: ConnectToIoTDeviceUseCase) : suspend (CoroutineScope) -> MigrationState {
    override suspend fun invoke(scope: CoroutineScope): MigrationState {
        return with(useCase) {
            val migrationState = obvaLorMigrationStateRepository.fetchSettings(deviceManager.stateMachine.deviceId)

            if(migrationState is MigrationState.MigratedState.MrbMigratedWithPrineRex) {
                runFetchPrineRex()
            }
            migrationState
        }
    }
}

class ConnectedDeviceMessage(private val useCase: ConnectToIoTDeviceUseCase) : () -> String {
    override fun invoke(): String {
        return "Successfully connected to device[${useCase.deviceManager.stateMachine.deviceId}]"
    }
}

class ConnectErrorMessage(private val useCase: ConnectToIoTDeviceUseCase) : () -> String {
    override fun invoke(): String {
        return "Error connecting to device[${useCase.deviceManager.stateMachine.deviceId}]"
    }
}

object MqttEstablishedMessage : () -> String {
    override fun invoke(): String {
        return "MQTT connection established!"
    }
}

object DeviceOfflineMessage : () -> String {
    override fun invoke(): String {
        return "Device is offline"
    }
}

object ProvisioningSkippedMessage : () -> String {
    override fun invoke(): String {
        return "Provisioning skipped, requested FW is mandatory"
    }
}

/**
 * A device that is not a RoutineEditor fails the cast inside runCatching and takes the same path
 * as a failed refresh.
 */
class PostConnectOperationCoroutine(private val device: ShadowDeviceFlow<*, *>, private val useCase: ConnectToIoTDeviceUseCase) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = runCatching {
            (device as RoutineEditor).withRoutineRefresh(useCase.scheduledRoutinesRepository::refreshEntry)
        }.rethrowIfError()
        // Real cancellations propagate instead of being logged as a failure
        result.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it }
        // A refresh failure is only logged and never fails the connection.
        result.onFailure { e ->
            LoggerHolder.instance.logDebug(
                e,
                onFailure = RotationSubscribeFailedMessage
            )
        }
    }
}

object RevenueInfoErrorMessage : () -> String {
    override fun invoke(): String {
        return "Unable to load RevenueCat purchaserInfo"
    }
}

object RotationSubscribeFailedMessage : () -> String {
    override fun invoke(): String {
        return "failed to subscribe to rotation topic"
    }
}

class TargetFirmwareMismatchMessage(
    private val firmwareVersion: FirmwareVersion,
    private val deviceFlow: ShadowDeviceFlow<*, *>
) : () -> String {
    override fun invoke(): String {
        return "Target FW version[${firmwareVersion.upgradeVersion}] is different than current[${deviceFlow.state.firmwareVersion}]"
    }
}

class MigrationRefreshFailedMessage(
    private val deviceFlow: ShadowDeviceFlow<*, *>
) : () -> String {

    override fun invoke(): String {
        return "Failed to refresh migration state from the server for ${deviceFlow.stateMachine.deviceId}"
    }
}

object FailedToConnectMessage : () -> String {
    override fun invoke(): String {
        return "Failed To Connect"
    }
}

/**
 * Each collect re-collects upstream and emits isPremiumMember for every item, repeats included.
 */
class ShadowStatusFlow(private val upstream: Flow<SubscriberInfo>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.map { it.isPremiumMember }
            .collect { isPremium -> collector.emit(isPremium) }
    }
}
