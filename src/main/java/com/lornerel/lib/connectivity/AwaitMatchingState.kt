/*
 * Suspends until the holder's state flow, mapped through transform, yields a value that passes
 * predicate, and gives up after timeout milliseconds by returning null or rethrowing. It logs the
 * wait and, when an action is named, the timeout.
 */
package com.lornerel.lib.connectivity

import co.vallenor.rest.domain.device.BaseDevice
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import co.vallenor.rest.domain.device.connectivity.NightlightStateHolder
import logging.AppLogger

internal suspend fun <R, T : BaseDevice.DeviceState> NightlightStateHolder<T>.awaitMatchingState(
    predicate: suspend (R) -> Boolean,
    transform: suspend (T) -> R,
    action: String?,
    timeout: Long,
    ignoreFirstCount: Int,
    throwOnTimeout: Boolean,
): R? = try {
    AppLogger.d { "Waiting for matching state after action: $action" }
    withTimeout(timeout) {
        stateFlow
            // Errors from the state flow are ignored
            .catch { }
            .map(transform)
            .filter(predicate)
            .drop(ignoreFirstCount)
            .first()
    }
} catch (e: TimeoutCancellationException) {
    if (action != null) {
        AppLogger.e { "Timeout reached while $action" }
    }

    if (throwOnTimeout) throw e
    else null
}
