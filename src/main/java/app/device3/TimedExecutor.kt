/*
 * Contract for running suspending blocks in a coroutine scope, optionally bounded by a millisecond
 * timeout.
 */
package app.device3

import kotlinx.coroutines.CoroutineScope

interface TimedExecutor {
    suspend fun <T> runSuspendWithTimeout(
        timeoutMills: Long?,
        block: suspend CoroutineScope.() -> T?
    ) : T?

    suspend fun <T> runSuspend(
        block: suspend CoroutineScope.() -> T
    ) : T
}
