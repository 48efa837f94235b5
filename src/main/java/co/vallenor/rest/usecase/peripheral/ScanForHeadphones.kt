/*
 * Sends one scan command through the command flow source, turns each successful ScanResponse into
 * headphone entries, and emits the growing list of every entry seen so far as a SuccessResult.
 * Bluetooth error responses and failed scans are thrown as exceptions, which the downstream catch
 * stage turns into ErrorResult values. Timeouts end the flow with CompletionResult instead. A
 * logging wrapper posts start, per-failure and completion logs for the headphone scan flow.
 */
package co.vallenor.rest.usecase.peripheral

import logging.AppLogger
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.DeviceLogFlowName
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.util.extensions.ItemTimeoutException
import co.vallenor.util.extensions.isCancellationException
import app.util.kotlin.OperationResult
import app.util.kotlin.toException
import commandmodels.CommandRequest
import app.bluetooth.protocol.BluetoothResponse
import commandmodels.ScanResponse
import app.routine4.CommandFlowSource
import flowlogging.FlowLoggingHooks
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.runningReduce

/**
 * Handles scanning for headphones via the device and emits a running list of the results.
 */
class ScanForHeadphones(
    private val commandSender: CommandFlowSource,
    private val flowLoggingHooks: FlowLoggingHooks,
) {

    /**
     * Items that are not a ScanResponse are dropped. Each scan response becomes one batch, so a
     * response with no devices yields an empty list.
     */
    private fun mapResponseToList(flow: Flow<BluetoothResponse>): Flow<List<HeadphoneResult>> = flow
        .filterIsInstance<ScanResponse>()
        .map { response ->
            if (!response.success) {
                // Throwing here aborts the whole flow. The second catch in handleErrorsAndLogging
                // turns this into an ErrorResult.
                throw FailureFoundException()
            }

            response.devices.map {
                HeadphoneResult(it.name, it.macAddress)
            }
        }

    /**
     * Order matters here. The first catch sits upstream of the log wrapper, so a timeout becomes a
     * normal CompletionResult and is logged as a completion. Any other exception passes through
     * the wrapper's onCompletion as an error before the second catch converts it.
     */
    private fun handleErrorsAndLogging(flow: Flow<Result>): Flow<Result> =
        // Error handling
        flow
            .catch { e ->
                if (e !is TimeoutCancellationException && e !is ItemTimeoutException) {
                    throw e
                }

                AppLogger.logWarning(e) { "Timeout while scanning for headphones.  There may be none here" }
                // Emitting from catch ends the flow normally after this one item.
                emit(CompletionResult)
            }
            // log all the things!
            .wrapWithLogFlow()
            .catch { e ->
                when (e) {
                    is FailureFoundException -> {
                        AppLogger.logError { e.message }
                        emit(ErrorResult(e.message))
                    }

                    is ErrorResponseException -> {
                        AppLogger.logInfo(e,
                            shouldLog = true,
                            errorType = e.error.errorType
                        ) { e.message }
                        emit(ErrorResult(e.message))
                    }

                    // any other error still ends the flow with an ErrorResult
                    else -> {
                        AppLogger.logError(e) { "Error scanning headphones!  Some may have been emitted before this error" }
                        emit(ErrorResult(e))
                    }
                }
            }
            // nothing was emitted at all
            .onEmpty {
                // onEmpty sits downstream of both catches, so it fires only when nothing at all
                // was emitted. An example is a scan whose responses all held empty device lists
                // and that completed without timing out.
                emit(CompletionResult)
            }

    private fun <T> Flow<T>.wrapWithLogFlow(): Flow<T> {
        val category = Log.Category.Headphones
        val flowName = DeviceLogFlowName.HeadphoneScan
        return this
            .onStart { flowLoggingHooks.postLogs(category, flowName, Log.Level.INFO) }
            .onEach {
                // Log any emitted failure as an error
                if (it is OperationResult.Failure<*, *>) {
                    // A failure value is logged without stopping the flow.
                    flowLoggingHooks.logError("Scan", it.toException(), category, flowName)
                }
            }
            .onCompletion { cause ->
                // log the error when the flow completes
                if (cause != null && !cause.isCancellationException()) {
                    // Cancellation is not treated as an error, so it falls through to the
                    // completion log.
                    flowLoggingHooks.logError("Scan", cause, category, flowName)
                } else {
                    // normal completion or cancellation
                    flowLoggingHooks.logCompletion(category, flowName)
                }
            }
    }

    operator fun invoke(
        // the scan time.  This is also used to calculate the wait time for responses
        timeout: Duration = 25.toDuration(DurationUnit.SECONDS),
    ): Flow<Result> {
        // The same timeout sets the scan time of the command and, below, the wait time for
        // responses.
        val commandRequest = CommandRequest(
            service = 1,
            timeout = timeout,
            command = "Whisper",
        )

        // The wait time is half a second longer than the scan, so the default of 25 s gives 25.5
        // s. Responses that arrive as the scan ends are still collected.
        val response = commandSender
            .send(commandRequest, waitTime = timeout + 0.5.toDuration(DurationUnit.SECONDS))
            .onEach {
                // let's do some validation on those results
                if (it is BluetoothResponse.Error) {
                    throw ErrorResponseException(it)
                }
            }

        val output = mapResponseToList(response)
            .onStart {
                AppLogger.logInfo { "Starting headphones scan" }
            }
            // this provides a running list, whereas fold() will just result in a final list
            .runningReduce { accumulator, value ->
                accumulator + value
            }

        // log errors and handle any timeout exceptions
        return handleErrorsAndLogging(
            // if the result is not empty, we emit a `SuccessResult`
            output
                .filterNot {
                    // This drops empty running lists, so leading empty batches never produce a
                    // SuccessResult. Once a device is seen, the list only grows.
                    it.isEmpty()
                }
                .map {
                    SuccessResult(it)
                }
        )
    }

    sealed interface Result

    data class HeadphoneResult(
        val name: String,
        val macAddress: String,
    )

    data class SuccessResult(val contents: List<HeadphoneResult>) : Result

    // never constructed; only the product accessor remains
    class ProductResult : Result {
        fun product(): HBProduct = throw NullPointerException()
    }

    /**
     * Emitted on timeout, or when the scan produced no items.
     */
    object CompletionResult : Result

    data class ErrorResult(val message: String, val throwable: Throwable? = null) : Result {
        /**
         * Falls back to "Unknown Error" when the throwable has no message, and keeps the throwable
         * for logging.
         */
        constructor(throwable: Throwable) : this(
            message = throwable.message ?: "Unknown Error",
            throwable = throwable
        )
    }

    companion object
}
