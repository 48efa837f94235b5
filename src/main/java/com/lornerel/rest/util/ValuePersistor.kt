package com.lornerel.rest.util

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * API for firing update requests, where the latest update value is always used.
 * Clients are responsible for providing an implementation of [ValuePersistor.applyUpdate].
 */
abstract class ValuePersistor<T>(private val coroutineContext: CoroutineContext = EmptyCoroutineContext,
                                 private val persistInterval: Long = STANDARD_UPDATE_INTERVAL) {
    companion object {
        /**
         * Milliseconds, as passed to delay.
         */
        const val STANDARD_UPDATE_INTERVAL = 500L
    }

    private var toUpdate: T? = null
    private var updateJob: Job? = null
    private val mutex = Mutex()

    /**
     * Asks the persistor to apply the given change.
     * If merging yields no value, no update is scheduled.
     */
    suspend fun requestUpdate(updated: T) {
        var shouldStartJob = false
        mutex.withLock {
            // Cancelling the pending job restarts the wait, so a burst of requests persists only
            // the merged value once no request has come for persistInterval.
            updateJob?.cancel()
            toUpdate = merge(toUpdate, updated)
            shouldStartJob = toUpdate != null
        }
        if (shouldStartJob) {
            updateJob = GlobalScope.launchSafe(coroutineContext) {
                delay(persistInterval)
                applyUpdateInternal()
            }
        }
    }

    private suspend fun applyUpdateInternal() {
        mutex.withLock {
            // applyUpdate runs while holding the mutex, so requestUpdate waits until a running
            // persist finishes.
            toUpdate?.let { applyUpdate(it) }
            toUpdate = null
            updateJob = null
        }
    }

    /**
     * A still-pending job later finds toUpdate null and applies nothing.
     */
    fun forceApply() {
        GlobalScope.launchSafe(coroutineContext) {
            applyUpdateInternal()
        }
    }

    abstract suspend fun applyUpdate(updated: T)
    
    protected open fun merge(old: T?, requested: T) = requested
}
