package co.vallenor.rest.domain.device.connectivity

import kotlinx.coroutines.CoroutineScope

/**
 * Runs a block in the device's connection scope while holding the device lock, so commands to one
 * device do not interleave. A null timeout means no time limit.
 */
interface WithLockByConnectionScope {
    suspend fun <T> withLockByConnectionScope(block: suspend CoroutineScope.() -> T): T

    suspend fun <T> withLockByConnectionScope(timeoutMills: Long?, block: suspend CoroutineScope.() -> T): T

    suspend fun <T> withLock(block: suspend CoroutineScope.() -> T): T = withLockByConnectionScope(block)

    suspend fun <T> withLock(timeoutMills: Long?, block: suspend CoroutineScope.() -> T): T =
        withLockByConnectionScope(timeoutMills, block)

    suspend operator fun <T> invoke(block: suspend CoroutineScope.() -> T): T = withLockByConnectionScope(block)

    suspend operator fun <T> invoke(timeoutMills: Long?, block: suspend CoroutineScope.() -> T): T =
        withLockByConnectionScope(timeoutMills, block)
}
