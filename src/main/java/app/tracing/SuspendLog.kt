package app.tracing

import app.logging.LoggerHolder
import java.util.concurrent.CancellationException

/**
 * Runs [block], logging its start and its outcome under [operationName]. A failure is logged and
 * rethrown unchanged; a cancellation is logged as a plain message.
 */
suspend fun <T> suspendLog(operationName: String, block: suspend () -> T): T {
    return runCatching {
        LoggerHolder.log("Starting: $operationName")
        block()
    }
        .onFailure {
            if (it !is CancellationException) {
                LoggerHolder.logDebug(it) { operationName }
            } else {
                LoggerHolder.log("Cancelled: $operationName")
            }
        }
        .onSuccess { LoggerHolder.log("Success: $operationName") }
        .getOrThrow()
}
