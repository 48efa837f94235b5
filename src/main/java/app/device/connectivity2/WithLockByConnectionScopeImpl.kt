/*
 * Runs device work as a TimedExecutor. Each block switches to the device manager's connection
 * scope context and holds its state mutex, so blocks run one at a time. A timeout applies to the
 * block while it holds the lock.
 */
package app.device.connectivity2

import app.device3.ShadowDeviceFlow
import app.device3.TimedExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.withLock

class WithLockByConnectionScopeImpl(private val deviceManager: ShadowDeviceFlow<*, *>) : TimedExecutor {
    // Runs under the device lock with a default timeout of one minute
    override suspend fun <T> runSuspend(block: suspend CoroutineScope.() -> T) =
        withContext(deviceManager.connectionScope.coroutineContext) {
            // The timeout sits inside the lock, so time spent waiting for the mutex does not count
            // toward the 60 seconds. Expiry throws TimeoutCancellationException.
            deviceManager.stateMutex.withLock { withTimeout(60_000L) { block() } }
        }

    override suspend fun <T> runSuspendWithTimeout(
        timeoutMills: Long?,
        block: suspend CoroutineScope.() -> T?
    ): T? =
        withContext(deviceManager.connectionScope.coroutineContext) {
            deviceManager.stateMutex.withLock {
                // A null timeout lets the block run unbounded. A value of 5_000, for example,
                // cancels the block after five seconds of holding the lock.
                when (timeoutMills) {
                    null -> block()
                    else -> withTimeout(timeoutMills) { block() }
                }
            }
        }
}
