/*
 * Connects to a device over MQTT through a fixed chain of steps under a 30-second limit: establish
 * the connection, run the connection step with the pending migration update, pull the shadow, then
 * run the post-connect operation. From the migration step on, each step runs only after a Success.
 * A Failure is rebuilt with the same message, cause and clientMessage, so the returned result
 * carries the earliest failure. A final Failure is logged before it is returned.
 */
package co.vallenor.rest.usecase.connectivity

import co.vallenor.rest.domain.device.DeviceLogFlowName
import com.lornerel.lib.domain.protocol.shadow.Log
import app.tracking.PerformanceMetric
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import app.util.kotlin.OperationResult
import app.util.kotlin.toException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeout
import logging.Logger
import migration.MigrationOutcome

internal class ConnectWithTimeoutBlock(
    private val useCase: ConnectToIoTDeviceUseCase,
    private val deviceLogFlowName: DeviceLogFlowName,
    private val riotRoutinesMigratedStateUpdate: Deferred<MigrationOutcome>,
    private val parentPerformanceMetric: PerformanceMetric,
    private val deviceLogCategory: Log.Category,
    private val isRegistration: Boolean,
) {
    /**
     * If the attempt takes longer than 30,000 ms, withTimeout cancels it and throws
     * TimeoutCancellationException instead of returning a Failure.
     */
    suspend operator fun invoke(): OperationResult<*> =
        withTimeout(30_000L) {
            connectAttempt()
        }

    private suspend fun connectAttempt(): OperationResult<*> {
        val connectionResult =
            useCase.establishMqtt(
                deviceLogFlowName = deviceLogFlowName,
                toastMessage = "Establishing MQTT connection",
            )
        // The MQTT result is passed to runConnectionStep together with the deferred migration
        // outcome, and that call decides how a failed connection is handled.
        val migrationResult =
            useCase.runConnectionStep(
                previousResult = connectionResult,
                riotRoutinesMigratedStateUpdate = riotRoutinesMigratedStateUpdate,
                deviceManager = useCase.deviceManager,
            )
        val shadowResult =
            when (migrationResult) {
                is OperationResult.Success -> {
                    val pullResult =
                        runCatching { useCase.deviceManager.pullShadow(parentPerformanceMetric) }
                            .normalizeFailure()
                    // Cancellation is rethrown so that a cancelled or timed-out attempt stops here
                    // instead of being reported as a shadow pull failure.
                    pullResult.onFailure {
                        if (it.isCancellation()) throw it
                    }
                    pullResult.fold(
                        onSuccess = { OperationResult.success(it) },
                        onFailure = {
                            OperationResult.failure(
                                message = it.message,
                                cause = it,
                                clientMessage = "Subscribing & pulling shadow for device",
                            )
                        },
                    )
                }
                is OperationResult.Failure ->
                    OperationResult.failure(
                        message = migrationResult.message,
                        cause = migrationResult.cause,
                        clientMessage = migrationResult.clientMessage,
                    )
            }
        val connectResult =
            when (shadowResult) {
                is OperationResult.Success ->
                    useCase.invokePostConnectOperation(useCase.deviceManager, deviceLogCategory, isRegistration)
                is OperationResult.Failure ->
                    OperationResult.failure(
                        message = shadowResult.message,
                        cause = shadowResult.cause,
                        clientMessage = shadowResult.clientMessage,
                    )
            }
        // Only failures are logged, and a success is returned without logging.
        if (connectResult is OperationResult.Failure) {
            Logger.error(connectResult.toException()) { "Failed To Connect" }
        }
        return connectResult
    }
}
