/*
 * Runs a suspending block asynchronously on the device manager's connection scope while holding
 * the manager's mutex, so such blocks run one at a time, each bounded by a timeout; the result or
 * failure reaches the caller through the returned Deferred.
 */
package com.lornerel.rest.connectivity

import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import logging.AppLogger
import scope.AsyncLockedByConnectionScope

class AsyncLockedByConnectionScopeImpl(
    private val deviceManager: IoTDeviceManager<*,*>,
): AsyncLockedByConnectionScope {

    override suspend fun <R> runLockedAsync(
        block: suspend CoroutineScope.() -> R
    ): Deferred<R> {
        // The timer starts only once the lock is held, so time spent waiting for the lock is not
        // counted.
        val timeoutMillis: Long? = 60_000L
        return deviceManager.connectionScope.async(EmptyCoroutineContext) {
            if (timeoutMillis == null) {
                deviceManager.lock.withLock {
                    block(this)
                }
            } else {
                deviceManager.lock.withLock {
                    // Only timeouts are logged; every failure is rethrown to the caller
                    runCatching {
                        // On timeout, withLock still releases the lock as the exception
                        // propagates.
                        withTimeout(timeoutMillis) {
                            block(this)
                        }
                    }.onFailure {
                        if (it is TimeoutCancellationException) {
                            AppLogger.error(it) { "Timeout hit during withLock call" }
                        }
                    }.getOrThrow()
                }
            }
        }
    }
}
