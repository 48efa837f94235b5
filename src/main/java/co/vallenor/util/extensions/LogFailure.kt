package co.vallenor.util.extensions

import app.logging.LoggerHolder

/**
 * Logs a failure other than cancellation and returns the result unchanged.
 */
fun <T> Result<T>.logFailure(): Result<T> = onFailure { error ->
    if (!error.isCancellation()) LoggerHolder.logError(error) { error.message ?: "Operation failed" }
}
