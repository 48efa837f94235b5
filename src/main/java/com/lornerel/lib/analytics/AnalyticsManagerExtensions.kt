package com.lornerel.lib.analytics

import com.lornerel.rest.util.foldInOperationResultError
import kotlinx.coroutines.TimeoutCancellationException
import java.util.concurrent.CancellationException

/**
 * Extension wrapper for analytics event traces.
 *
 * Usage:
 *   analyticsManager.wrapWithTrace("My Trace Name") {
 *       doSomething()
 *   }
 *
 * Starts a trace before running the block and stops it afterwards with an end type
 * saying whether the block succeeded, errored or was cancelled.
 */
fun <T> HBAnalyticsManager.wrapWithTrace(
    traceName: String,
    startTraceProperties: () -> Map<String, String> = { mapOf() },
    endTraceProperties: (result: Result<T>) -> Map<String, String> = { mapOf() },
    block: () -> T
): T {
    // startTrace runs inside runCatching, so its failure ends the trace as an error.
    val rawResult = runCatching {
        this.startTrace(traceName, startTraceProperties())
        block()
    }
    // The folded result only decides how the trace ends; the caller gets the block's own result
    val result = rawResult.foldInOperationResultError()
    val finishedProps = endTraceProperties(result)
    val finishedTraceType = result.exceptionOrNull().let { exception ->
        when {
            exception == null -> {
                HBAnalyticsManager.TraceEndType.SUCCESS
            }
            // Timeouts subclass CancellationException but are reported as errors, not
            // cancellations.
            exception is CancellationException && exception !is TimeoutCancellationException -> {
                HBAnalyticsManager.TraceEndType.CANCELLED
            }
            else -> {
                HBAnalyticsManager.TraceEndType.ERROR
            }
        }
    }

    this.stopTrace(traceName, finishedTraceType, finishedProps)
    // The trace is stopped first, then the block's own exception, including cancellation, is
    // rethrown.
    return rawResult.getOrThrow()
}
