/*
 * Serializes work on the device manager's connection by running each block in the manager's
 * connection scope context while holding its shared lock. A timeout can bound the block.
 */
package com.lornerel.rest.connectivity

import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.withLock
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger

class WithLockByConnectionScopeImpl(private val deviceManager: IoTDeviceManager<*, *>) :
  WithLockByConnectionScope {

  // Runs the block under the connection lock with the default 60 second timeout.
  override suspend fun <T> withLockByConnectionScope(block: suspend CoroutineScope.() -> T): T =
    withLockByConnectionScope(60_000L, block)

  // A null timeout runs the block under the lock without any time limit.
  override suspend fun <T> withLockByConnectionScope(
    timeoutMills: Long?,
    block: suspend CoroutineScope.() -> T,
  ): T =
    withContext(deviceManager.connectionScope.coroutineContext) {
      // The lock is taken inside the timeout-free part, so time spent waiting for the lock does
      // not count toward the timeout. Only the block's own run is limited.
      deviceManager.lock.withLock {
        when (timeoutMills) {
          null -> block()
          else ->
            runCatching { withTimeout(timeoutMills.toLong()) { block() } }
              .onFailure { e ->
                if (e is TimeoutCancellationException) {
                  // Only timeouts are logged. getOrThrow rethrows every failure, including the
                  // timeout, to the caller after withLock releases the lock.
                  AppLogger.logError(e) { "Timeout hit during withLock call" }
                }
              }
              .getOrThrow()
        }
      }
    }
}
