package co.vallenor.android.viewState

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class ViewStateWithLock {

    abstract protected val mutex: Mutex

    // Thread safe state consumer which executes [block] while holding the [mutex] lock ensuring
    // mutual exclusion with any other caller that shares the same [mutex].
    @Suppress("UNCHECKED_CAST")
    suspend fun <T : ViewStateWithLock> consumeWithLock(block: suspend (T) -> T): T {
        // The cast is unchecked: T must match this instance's real type. The lock is released when
        // the block returns or throws.
        mutex.withLock { return block(this as T) }
    }
}
