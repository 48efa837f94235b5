/*
 * Two coroutine helpers: one runs a block while holding a Mutex, under a time limit, and logs then
 * rethrows a timeout; the other launches a GlobalScope coroutine only when the given job is null
 * or completed, and otherwise returns that job.
 */
package co.vallenor.util.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout
import logging.AppLogger

suspend inline fun <T> Mutex.withLockTimeLimited(
    timeMills: Long,
    crossinline block: suspend CoroutineScope.() -> T
): T {
    lock()
    return try {
        withTimeout(timeMills) { block() }
    } catch (e: TimeoutCancellationException) {
        AppLogger.logError(e, message = { "Timeout hit during withLock call" })
        throw e
    } finally {
        // Unlocks on success, timeout or any other throw, so a timed-out block never leaves the
        // mutex held.
        unlock()
    }
}

inline fun Job?.launchIfIdle(crossinline block: suspend () -> Unit): Job? {
    val currentJob = this
    return if (currentJob == null || currentJob.isCompleted) {
        GlobalScope.launch { block() }
    } else {
        this
    }
}
