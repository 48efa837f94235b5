package app.device.connectivity2

import app.device3.ScopeRunner
import app.device3.ShadowDeviceFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.EmptyCoroutineContext

class ConnectionScopeImpl(
    private val deviceManager: ShadowDeviceFlow<*, *>,
) : ScopeRunner {
    // Runs the block under the device manager's lock, giving up after 60 seconds.
    override suspend fun <R> runInScope(block: suspend CoroutineScope.() -> R): Deferred<R> {
        // The block runs in the device manager's connection scope, not the caller's, so it is
        // cancelled with that scope and its errors surface on await().
        return deviceManager.connectionScope.async(EmptyCoroutineContext) {
            val mx = deviceManager.stateMutex
            mx.withLock {
                // The 60000 ms limit starts only once the lock is held; time spent waiting for the
                // lock is not bounded.
                withTimeout(60 * 1000) {
                    block()
                }
            }
        }
    }
}
