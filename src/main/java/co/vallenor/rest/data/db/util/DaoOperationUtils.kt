/*
 * Wraps a database flow with debug logs for its start and for each emitted value, plus an error
 * log on failure.
 */
package co.vallenor.rest.data.db.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import logging.AppLogger

fun <T> runDbOperationFlow(
    operationName: String,
    block: () -> Flow<T>,
): Flow<T> {
    return block()
        .onStart {
            AppLogger.d("Starting: $operationName")
        }.onEach {
            AppLogger.d("Emit: $operationName")
        }.catch { e ->
            AppLogger.e { "Error: $operationName" }
            // Rethrows so that collectors still see the failure.
            throw e
        }
}
