/*
 * Connects the device to a pair of headphones through a command flow and returns a plain success
 * flag. Only coroutine cancellation is thrown, and every other failure is logged and becomes
 * false. The connect flow's events are folded into one flag. A successful connection then stores a
 * pending one-time calibration prompt for the device. When the connect flow completes without
 * error, a separate coroutine in the connection scope traces how long the headphone state takes to
 * show a valid battery level for those same headphones.
 */
package co.vallenor.rest.usecase.peripheral

import app.common.ResettableScope
import co.vallenor.rest.domain.device.DeviceLogFlowName
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.repository.PendingOneTimeEventsRepository
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapFailure
import app.flow.timeout.normalizeFailure
import app.routine4.CommandFlowSource
import com.lornerel.lib.domain.model.iot.IoTDevice
import k5.ConnectionEvent
import k5.ConnectionRequest
import l5.AsyncLockedByConnectionScope
import co.vallenor.rest.domain.device.connectivity.LogFlowWrapper
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.fold
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds
import logging.AppLogger

class ConnectToHeadphones(
    private val asyncLockedByConnectionScope: AsyncLockedByConnectionScope,
    private val connectionScope: ResettableScope,
    private val commandSender: CommandFlowSource,
    private val deviceStateEmitter: DeviceStateEmitter,
    private val ioTDevice: IoTDevice,
    private val wrapWithLogFlow: LogFlowWrapper,
    private val performanceTracer: PerformanceTracer,
    private val pendingOneTimeEventsRepository: PendingOneTimeEventsRepository,
) {
    /**
     * The body runs through asyncLockedByConnectionScope.async and is awaited, so the caller
     * suspends until connecting and the event write are both done.
     */
    suspend operator fun invoke(macAddress: String, name: String): Boolean = asyncLockedByConnectionScope.async {
        val connectResult = runCatching {
            wrapWithLogFlow.logFlow(Log.Category.Headphones, DeviceLogFlowName.SaveSucceeded) {
                commandSender.connect(
                    connectionRequest = ConnectionRequest(
                        macAddress = macAddress,
                        headphoneName = name
                    ), timeout = 60.seconds
                )
                    .filterIsInstance<ConnectionEvent>()
                    .onCompletion { error -> startWaitForBatteryTrace(error, macAddress, name) }
                    // Connected only if every connection event reports success
                    .fold(true) { isConnected, connectionEvent ->
                        isConnected && connectionEvent.isSuccess()
                    }
            }
        }.unwrapFailure()
        // runCatching also catches cancellation, so it is rethrown here to let the surrounding
        // coroutine cancel instead of returning false.
        connectResult.exceptionOrNull()?.let { e -> if (e.isCancellation()) throw e }

        val result = connectResult.fold(
            onSuccess = { isConnected ->
                val writeResult = runCatching {
                    // The prompt is stored only after a successful connection. If the insert
                    // fails, the whole call reports false even though the headphones connected.
                    if (isConnected) {
                        pendingOneTimeEventsRepository.insertEvents(
                            ioTDevice.macAddress,
                            PendingOneTimeEvent.WHISPER_CALIBRATION_PROMPT
                        )
                    }
                    isConnected
                }.unwrapFailure()
                writeResult.exceptionOrNull()?.let { e -> if (e.isCancellation()) throw e }
                writeResult
            },
            onFailure = { e -> Result.failure(e) }
        )

        // A failure from either the connect step or the event write ends up here, is logged with
        // the MAC address, and turns into false.
        result.getOrElse { e ->
            AppLogger.error(e) { "Unable to connect to headphones for $macAddress" }
            false
        }
    }.await()

    private fun startWaitForBatteryTrace(error: Throwable?, macAddress: String, name: String) {
        // onCompletion also runs when the flow fails or is cancelled, passing a non-null error, so
        // the battery trace starts only on normal completion.
        if (error == null) {
            connectionScope.launch {
                val waitForFirstBatteryInfoFetchTraceName = "HeadphonesConnectFirstBatteryFetch"
                val result = runCatching {
                    performanceTracer.startTrace(
                        waitForFirstBatteryInfoFetchTraceName,
                        mapOf(
                            "HeadphonesMac" to macAddress,
                            "HeadphonesName" to name,
                            "DeviceMac" to ioTDevice.macAddress
                        )
                    )
                    // The wait is capped at 20 seconds. It ends only when the battery is in 0..1
                    // and the selected headphone's MAC equals the requested one, so earlier state
                    // from other headphones cannot end the trace.
                    withTimeout<Unit>(20.seconds) {
                        // Wait until battey changes and we are sure it comes from the new connected headphones
                        deviceStateEmitter.headphonesState.first { state ->
                            state != null &&
                                state.battery.let { battery -> battery != null && battery.toFloat() in 0.0f..1.0f } &&
                                state.selectedHeadphone?.macAddress == macAddress
                        }
                    }
                }
                val tracedResult = result.normalizeFailure()
                // A failed wait stops the trace as CANCELLED or ERROR. The error message, or an
                // empty string, goes in the trace attributes.
                tracedResult.exceptionOrNull()?.let { e ->
                    val endType = if (e.isCancellation()) {
                        PerformanceTracer.TraceEndType.CANCELLED
                    } else {
                        PerformanceTracer.TraceEndType.ERROR
                    }
                    performanceTracer.stopTrace(
                        waitForFirstBatteryInfoFetchTraceName,
                        endType,
                        mapOf("Error Message" to (e.message ?: ""))
                    )
                    // Cancellation is rethrown only after the trace is stopped, so a cancelled
                    // launch still closes its trace.
                    if (e.isCancellation()) throw e
                }
                if (tracedResult.isSuccess) {
                    performanceTracer.stopTrace(
                        waitForFirstBatteryInfoFetchTraceName,
                        PerformanceTracer.TraceEndType.SUCCESS,
                        emptyMap()
                    )
                }
                // The trace is already closed at this point, so this rethrows the original
                // non-cancellation failure from the wait into the launched coroutine.
                result.getOrThrow()
            }
        }
    }
}
