/*
 * Runs a headphone scan as a Bluetooth command and turns the responses into a flow of scan
 * results. invoke builds the request, throws on error responses, maps each scan response to a list
 * of headphones, accumulates those lists and hands them to handleErrorsAndLogging. That method
 * turns timeouts into Idle and other failures into ErrorResult. Its inner wrapWithLogFlow reports
 * start, failures and completion to the injected FlowLogger.
 */
package headphones

import app.bluetooth.protocol.BluetoothResponse
import app.bluetooth.protocol.ScanRequest2
import app.bluetooth.protocol.ScanResponse2
import app.device3.FlowLogger
import app.flow.timeout.isRealCancellation
import app.logging.LoggerHolder
import app.routine4.CommandFlowSource
import app.routine4.AnalyticsEvent as FlowEvent
import app.tracking.AnalyticsEvent
import app.util.kotlin.OperationResult
import app.util.kotlin.toException
import co.vallenor.rest.domain.Product
import co.vallenor.util.extensions.ItemTimeoutException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.runningReduce
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class ScanForHeadphones(
    private val commandSender: CommandFlowSource,
    private val flowLoggingHooks: FlowLogger,
) {
    companion object

    sealed interface ScanResult
    data class LampConnectionFailure(
        val message: String,
        val throwable: Throwable?,
        val product: Product,
    ) : ScanResult

    data class HeadphoneResult(
        val name: String,
        val macAddress: String,
    )

    object Idle : ScanResult
    data class ErrorResult(
        val message: String,
        val throwable: Throwable? = null,
    ) : ScanResult {
        /**
         * Uses the throwable's message, or "Unknown Error" when that message is null.
         */
        constructor(throwable: Throwable) : this(throwable.message ?: "Unknown Error", throwable)
    }

    data class SuccessResult(val contents: List<HeadphoneResult>) : ScanResult

    @Suppress("MagicNumber")
    operator fun invoke(timeout: Duration = 25.seconds): Flow<ScanResult> {
        val request = ScanRequest2(1, timeout, "Whisper")
        // The command flow waits half a second longer than the scan itself
        val rawFlow = commandSender.createCommandRequestFlow(request, maxTimeoutForLastResponse = timeout + 0.5.seconds)
            .onEach { if (it is BluetoothResponse.Error) throw CommandErrorException(it) }
        val list = mapResponseToList(rawFlow)
        // Each emission carries every headphone found so far
        val mapped = list.onStart { LoggerHolder.instance.logInfo { "Starting headphones scan" } }
            .runningReduce { acc, value -> acc + value }
        // No SuccessResult is emitted while the running total is still empty.
        return handleErrorsAndLogging(mapped.filter { it.isNotEmpty() }.map { SuccessResult(it) })
    }

    private fun mapResponseToList(flow: Flow<BluetoothResponse>): Flow<List<HeadphoneResult>> =
        flow
            .filterIsInstance<ScanResponse2>()
            .map {
                if (!it.success)
                    // A response with success false stops the flow, and the outer catch reports it
                    // as an ErrorResult.
                    throw BtAudioFailureException()
                it.devices.map { device -> HeadphoneResult(device.name, device.macAddress) }
            }

    private fun handleErrorsAndLogging(flow: Flow<ScanResult>): Flow<ScanResult> {
        return wrapWithLogFlow(
            flow.catch {
                if (it is TimeoutCancellationException || it is ItemTimeoutException) {
                    LoggerHolder.instance.logWarning(it) { "Timeout while scanning for headphones.  There may be none here" }
                    emit(Idle)
                } else throw it
            }
        ).catch {
            when (it) {
                is BtAudioFailureException -> {
                    LoggerHolder.instance.logError { it.message.orEmpty() }
                    emit(ErrorResult(it.message.orEmpty()))
                }

                is CommandErrorException -> {
                    // Sends the error payload as a remote log property.
                    LoggerHolder.instance.logRemote(it, true, properties = mapOf("error" to it.error.payload.toString())) { it.message.orEmpty() }
                    emit(ErrorResult(it.message.orEmpty()))
                }

                else -> {
                    LoggerHolder.instance.logError(it) { "Error scanning headphones!  Some may have been emitted before this error" }
                    emit(ErrorResult(it))
                }
            }
        }.onEmpty { emit(Idle) }
    }

    private fun <T> wrapWithLogFlow(flow: Flow<T>): Flow<T> {
        val category = AnalyticsEvent.EventCategory.Headphones
        val event = FlowEvent.HeadphonesScan
        return flow
            .onStart { flowLoggingHooks.logEvent(category, event, AnalyticsEvent.EventLevel.INFO) }
            .onEach {
                if (it is OperationResult.Error<*>) {
                    flowLoggingHooks.logFailure("Scan", it.toException(), category, event)
                }
            }
            .onCompletion { throwable ->
                if (throwable != null && !throwable.isRealCancellation()) {
                    flowLoggingHooks.logFailure("Scan", throwable, category, event)
                } else {
                    // Reached on normal completion and on real cancellation.
                    flowLoggingHooks.logStart(
                        category, event
                    )
                }
            }
    }
}
