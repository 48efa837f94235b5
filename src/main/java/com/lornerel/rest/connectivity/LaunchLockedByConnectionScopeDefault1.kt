/*
 * Runs a suspending action while holding the manager's lock, so callers sharing that lock run it
 * one at a time.
 */
package com.lornerel.rest.connectivity

import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import logging.AppLogger

class LaunchLockedByConnectionScopeDefault1(
    private val timeoutMills: Long?,
    private val manager: IoTDeviceManager,
    private val action: suspend CoroutineScope.() -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val lock = manager.getLock()
        lock.withLock {
            // A null timeout runs the action with the caller's scope as receiver and no time
            // limit.
            timeoutMills?.let {
                try {
                    withTimeout(it) {
                        action()
                    }
                } catch (exception: TimeoutCancellationException) {
                    AppLogger.error(exception, message = TimeoutLogMessage.instance)
                    // Rethrown after logging so the caller sees the timeout; withLock still
                    // releases the lock.
                    throw exception
                }
            } ?: scope.action()
        }
    }
}
