/*
 * Tracks a subscriber count in a backing MutableStateFlow and exposes it read-only as a StateFlow.
 * Changes go through increment and decrement, which each adjust the count by one under a mutex.
 */
package co.vallenor.android.utils.viewState

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A [StateFlow] that emits the number of subscribers to a flow.
 */
internal class SubscriptionCountState(
    private val backingFlow: MutableStateFlow<Int> = MutableStateFlow(0),
) : StateFlow<Int> {
    private val mutex = Mutex()

    override val value: Int
        get() = backingFlow.value

    override val replayCache: List<Int>
        get() = backingFlow.replayCache

    override suspend fun collect(collector: FlowCollector<Int>): Nothing = backingFlow.collect(collector)

    suspend fun increment() {
        // The += and -= steps read and then write, so the mutex keeps concurrent calls from losing
        // an update: two increments starting from 0 give 2.
        mutex.withLock { backingFlow.value += 1 }
    }

    suspend fun decrement() {
        mutex.withLock { backingFlow.value -= 1 }
    }
}
