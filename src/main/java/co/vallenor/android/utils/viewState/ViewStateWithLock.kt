/*
 * Lets a state object run a suspending transformation of itself under the mutex its subclass
 * supplies, returning the block's result.
 */
package co.vallenor.android.utils.viewState

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class ViewStateWithLock {
    protected abstract fun getMutex(): Mutex

    suspend fun <T : ViewStateWithLock> consumeWithLock(block: suspend T.() -> T): T =
        getMutex().withLock {
            // The cast is not checked at runtime, so T must match the receiver's actual type.
            @Suppress("UNCHECKED_CAST")
            block(this as T)
        }
}
