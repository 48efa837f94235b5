/*
 * Wraps blocking, suspending and Flow-returning database calls so each one logs its start, its
 * outcome and any error under the given operation name. The result or exception then passes
 * through unchanged.
 */
package com.lornerel.lib.database.dao

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

import timber.log.Timber

internal inline fun <T> runDbOperation(operationName: String, block: () -> T): T {
    val result = runCatching {
        Timber.d("Starting: $operationName")
        block()
    }
    // Cancellation is logged at debug level, so stopped coroutines are not reported as errors.
    result.exceptionOrNull()?.let { e ->
        when (e) {
            is CancellationException -> Timber.d("Cancelled: $operationName")
            else -> Timber.e(e, "Error: $operationName")
        }
    }
    result.onSuccess { Timber.d("Success: $operationName") }
    // Rethrows any caught exception after logging, including cancellation, so callers see the same
    // failure they would see without the wrapper.
    return result.getOrThrow()
}

/**
 * The suspending form of [runDbOperation], for DAO calls that suspend.
 */
internal suspend fun <T> runDbCoroutineOperation(operationName: String, block: suspend () -> T): T =
    runDbOperation(operationName) { block() }

internal fun <T> runDbOperationFlow(operationName: String, block: () -> Flow<T>): Flow<T> {
    return block()
        .onStart { Timber.d("Starting: $operationName") }
        .onEach { Timber.d("Emit: $operationName") }
        .catch { e ->
            Timber.e("Error: $operationName")
            // Rethrown so collectors still receive the failure; catch only sees errors from
            // upstream of this operator.
            throw e
        }
}
