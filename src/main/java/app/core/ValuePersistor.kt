package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Collects requested values and persists the latest pending one after a delay.
 */
abstract class ValuePersistor<T>(
    private val coroutineContext: CoroutineContext = EmptyCoroutineContext,
    private val persistInterval: Long = 500
) {
    /**
     * Guards pendingValue between requested, delayed and forced applies.
     */
    private val mutex: Mutex = Mutex()
    private var pendingValue: T? = null
    private var persistJob: Job? = null

    /**
     * Combines the pending value with a newly requested one; null means nothing is left to persist.
     */
    protected open fun resolveValue(old: T?, requested: T): T? = requested

    abstract suspend fun persist(updated: T)

    /**
     * Replaces the pending value and restarts the delayed persist.
     */
    suspend fun requestUpdate(updated: T) {
        var hasPendingValue: Boolean = false
        mutex.withLock {
            // Cancelling restarts the delay, so rapid requests persist only the last resolved
            // value, persistInterval ms after the final request.
            persistJob?.cancel()
            pendingValue = resolveValue(pendingValue, updated)
            hasPendingValue = pendingValue != null
        }
        // When resolveValue returns null, the old job is already cancelled and none is started, so
        // nothing gets persisted.
        if (hasPendingValue) {
            persistJob = GlobalScope.launchCoroutine(coroutineContext) {
                delay(persistInterval)
                applyUpdateInternal()
            }
        }
    }

    /**
     * Persists the pending value without waiting.
     */
    fun forceApply() {
        // Runs at once. A delayed job that runs later finds pendingValue null and persists
        // nothing.
        GlobalScope.launchCoroutine(coroutineContext) {
            applyUpdateInternal()
        }
    }

    private suspend fun applyUpdateInternal() {
        mutex.withLock {
            pendingValue?.let { persist(it) }
            pendingValue = null
            persistJob = null
        }
    }

    companion object
}
