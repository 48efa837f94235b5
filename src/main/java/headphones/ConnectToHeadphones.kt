/*
 * Connects the device to a pair of headphones by MAC and name, reports whether that worked, and
 * then watches in the background for the first valid battery reading. invoke runs inside the
 * connection-locked scope runner. It sends a named request and folds the outcome responses into
 * one flag. On success it queues a one-time calibration prompt event for the device. When the
 * request flow ends without error, startWaitForBatteryTrace launches a timed analytics trace on
 * connectionScope. The trace closes once headphoneState shows this MAC with a battery level in
 * 0..1.
 */
package headphones

import app.api.DeviceEventRepository
import app.bluetooth.protocol.NamedDeviceRequest
import app.bluetooth.protocol.OutcomeResponse
import app.common.ResettableScope
import app.device3.FlowExecutor
import app.device3.ScopeRunner
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.routine4.AnalyticsEvent
import app.routine4.CommandFlowSource
import app.routine4.IoTDevice
import app.tracking.AnalyticsEvent.EventCategory
import app.tracking.AnalyticsTracker
import app.tracking.AnalyticsTracker.EndType
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.ScreenFlag
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.fold
import kotlinx.coroutines.flow.onCompletion
import kotlin.time.Duration.Companion.seconds

class ConnectToHeadphones(
    private val asyncLockedByConnectionScope: ScopeRunner,
    private val connectionScope: ResettableScope,
    private val commandSender: CommandFlowSource,
    private val deviceStateEmitter: DeviceState,
    private val ioTDevice: IoTDevice,
    private val wrapWithLogFlow: FlowExecutor,
    private val analyticsManager: AnalyticsTracker,
    private val pendingOneTimeEventsRepository: DeviceEventRepository
) {
    /**
     * Returns true only when the folded outcome is true and the prompt event is stored. Failures
     * that isRealCancellation flags are rethrown, and every other failure is logged and turned
     * into false.
     */
    suspend operator fun invoke(mac: String, name: String): Boolean {
        return asyncLockedByConnectionScope.runInScope {
            runCatching {
                wrapWithLogFlow.executeSuspend(EventCategory.Headphones, AnalyticsEvent.HeadphonesConnect) {
                    // The fold starts at true, so a flow with no OutcomeResponse counts as
                    // connected; responses reporting success then failure give false. Errors from
                    // the request flow propagate, so the call reports false; a flow that completes
                    // without error starts the battery trace.
                    commandSender.createCommandRequestFlow(
                        NamedDeviceRequest(mac, name),
                        maxTimeoutForLastResponse = 60.seconds)
                        .filterIsInstance<OutcomeResponse>()
                        .onCompletion { startWaitForBatteryTrace(it, mac, name) }
                        .fold(true) { acc, current -> acc && current.success }
                }
            }
                .normalizeFailure()
                .onFailure { if (it.isRealCancellation()) throw it }
                .let { connected ->
                    val error = connected.exceptionOrNull()
                    // A failed connection attempt skips the event insert and is carried through to
                    // getOrElse, where it is logged like any other failure.
                    if (error != null) {
                        Result.failure<Boolean>(error)
                    } else {
                        runCatching {
                            // For example, responses reporting true and true insert
                            // WHISPER_CALIBRATION_PROMPT for ioTDevice.macAddress and return true,
                            // while a single false response returns false without inserting. An
                            // insert failure makes the call return false even though the
                            // headphones connected.
                            if (connected.getOrThrow()) {
                                pendingOneTimeEventsRepository.insertEvents(
                                    ioTDevice.macAddress, arrayOf(ScreenFlag.WHISPER_CALIBRATION_PROMPT))
                                true
                            } else {
                                false
                            }
                        }
                            .normalizeFailure()
                            .onFailure { if (it.isRealCancellation()) throw it }
                    }
                }
                .getOrElse {
                    // Logs the throwable with the MAC at debug level, so callers only see false.
                    LoggerHolder.instance.logDebug(it) { "Unable to connect to headphones for $mac" }
                    false
                }
        }
            .await()
    }

    /**
     * Only a null error, meaning the request flow completed normally, starts the trace, whether or
     * not the responses reported success.
     */
    private fun startWaitForBatteryTrace(error: Throwable?, mac: String, name: String) {
        if (error != null) {
            return
        }

        connectionScope.launch {
            val traceName = "HeadphonesConnectFirstBatteryFetch"

            val result = runCatching {
                analyticsManager.startTrace(traceName, mapOf(
                    "HeadphonesMac" to mac,
                    "HeadphonesName" to name,
                    "DeviceMac" to ioTDevice.macAddress
                ))

                // If no matching state arrives within 20 seconds, withTimeout throws, and
                // runCatching captures that as the failure of result.
                withTimeout(20.seconds) {
                    deviceStateEmitter.headphoneState.first {
                        // A state matches only if it is non-null, its battery converts to a float
                        // between 0 and 1 inclusive, and its selected headphone has this MAC. A
                        // battery of 0.8 for this MAC matches, while 80 or a null battery keeps
                        // the wait going.
                        it != null &&
                            it.battery?.toFloat()?.let { level -> (0f..1f).contains(level) } == true &&
                            it.selectedHeadphone?.macAddress == mac
                    }
                }
            }

            result.normalizeFailure()
                .onFailure { ex ->
                    val endType = if (ex.isRealCancellation()) EndType.CANCELLED else EndType.ERROR
                    // A failure with no message is recorded with an empty string as the error
                    // attribute.
                    analyticsManager.stopTrace(traceName, endType, mapOf("Error Message" to (ex.message ?: "")))
                    // The rethrow comes after stopTrace, so the trace is closed before the
                    // cancellation continues.
                    if (ex.isRealCancellation()) {
                        throw ex
                    }
                }
                .onSuccess { analyticsManager.stopTrace(traceName, EndType.SUCCESS, mapOf()) }

            // The original failure still propagates out of the launched coroutine once the trace is closed.
            result.getOrThrow()
        }
    }
}
