/*
 * Presents a StateFlow and a SavedStateHandle key together as one MutableStateFlow. Each write
 * path (the value setter, tryEmit, emit and, through tryEmit, compareAndSet) stores the new value
 * into the handle under key. Reads, the replay cache and collection all come from
 * underlyingStateFlow. Active collectors are counted in subscriptionCount for as long as they
 * collect.
 */
package co.vallenor.android.utils.viewState

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class SavedStateKeyStateFlowAdapter<U>(
    private val underlyingStateFlow: StateFlow<U>,
    private val key: String,
    private val savedStateHandle: SavedStateHandle,
) : MutableStateFlow<U> {
    override val subscriptionCount = SubscriptionCountState()

    override var value: U
        get() = underlyingStateFlow.value
        set(value) {
            saveValue(value)
        }
    override val replayCache: List<U>
        get() = underlyingStateFlow.replayCache

    override fun tryEmit(value: U): Boolean {
        saveValue(value)

        return true
    }

    override suspend fun emit(value: U) {
        saveValue(value)
    }

    override suspend fun collect(collector: FlowCollector<U>): Nothing {
        try {
            // Collecting a StateFlow never completes normally, so the finally block is where the
            // count drops, when the collector is cancelled or fails.
            subscriptionCount.increment()
            underlyingStateFlow.collect(collector)
        } finally {
            subscriptionCount.decrement()
        }
    }

    override fun resetReplayCache() {
        throw UnsupportedOperationException("MutableStateFlow.resetReplayCache is not supported")
    }

    /**
     * The expected value is compared with what the handle holds under key, not with
     * underlyingStateFlow; since tryEmit always returns true, the result is just that equality
     * check.
     */
    override fun compareAndSet(expect: U, update: U): Boolean =
        synchronized(underlyingStateFlow) {
            expect == savedStateHandle.get<U>(key) && tryEmit(update)
        }

    private fun saveValue(value: U) {
        savedStateHandle[key] = value
    }
}
