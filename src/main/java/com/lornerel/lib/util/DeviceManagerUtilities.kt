package com.lornerel.lib.util

import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import logging.AppLogger

/**
 * The function will launch a coroutine and lock the lock before running the action provide.
 *
 * After the action is done running the lock will be released and the job will finish.
 *
 * @param [IoTDeviceManager] is what holds the lock we're acquiring.
 * @param [timeoutMills] is an optional parameter that will throw a TimeOutCancellationException when the time hits.
 * @param [action] This is the action that will launch in the coroutine while the lock has been acquired by the coroutine.
 */
@kotlin.jvm.Throws(TimeoutCancellationException::class)
fun IoTDeviceManager<*, *>.launchLockedByConnectionScope(
    timeoutMills: Long?, action: suspend CoroutineScope.() -> Unit
): Job = launch {
    // Only the action is timed; waiting for the lock has no limit. The kotlinx Mutex is not
    // reentrant, so an action that calls one of these helpers on the same manager waits forever.
    lock.withLock {
        if (timeoutMills != null) {
            // runCatching also catches cancellation, but getOrThrow rethrows every failure, so
            // this block only adds a log line. withLock still releases the lock on the way out.
            runCatching {
                withTimeout(timeoutMills) {
                    action()
                }
            }.onFailure { throwable ->
                if (throwable is TimeoutCancellationException) {
                    // TimeoutCancellationException is a CancellationException, so this launched
                    // job ends cancelled rather than failing its parent.
                    AppLogger.warn(throwable) {
                        "Timeout hit during withLock call"
                    }
                }
            }.getOrThrow()
        } else {
            // With a null timeout the action may hold the lock for as long as it runs.
            action()
        }
    }
}

/**
 * The function will launch a async coroutine and lock the lock before running the action provide.
 *
 * After the action is done running the lock will be released and the job will finish.
 * Right now it will never lock again if the async job get's caught up in a loop that we can't get out of.
 *
 * @param [IoTDeviceManager] is what holds the lock we're acquiring.
 * @param [timeoutMills] is an optional parameter that will throw a TimeOutCancellationException when the time hits.
 * @param [action] This is the action that will launch in the coroutine while the lock has been acquired by the coroutine.
 */
@kotlin.jvm.Throws(TimeoutCancellationException::class)
fun <T> IoTDeviceManager<*, *>.lockedByConnectionScopeAsync(
    timeoutMills: Long?, action: suspend CoroutineScope.() -> T
): Deferred<T> = async {
    lock.withLock {
        if (timeoutMills != null) {
            runCatching {
                withTimeout(timeoutMills) {
                    action()
                }
            }.onFailure { throwable ->
                if (throwable is TimeoutCancellationException) {
                    // The timeout is logged here and rethrown to whoever awaits the Deferred.
                    AppLogger.warn(throwable) {
                        "Timeout hit during withLock call"
                    }
                }
            }.getOrThrow()
        } else {
            action()
        }
    }
}

/**
 * The function will lock the lock and then run the action given and then return the action.
 *
 * After the action is done running the lock will be released and the job will finish.
 * Right now it will never lock again if the async job get's caught up in a loop that we can't get out of.
 *
 * @param [IoTDeviceManager] is what holds the lock we're acquiring.
 * @param [timeoutMills] is an optional parameter that will throw a TimeOutCancellationException when the time hits.
 * @param [action] This is the action that will launch in the coroutine while the lock has been acquired by the coroutine.
 */
@kotlin.jvm.Throws(TimeoutCancellationException::class)
suspend fun <T> IoTDeviceManager<*, *>.withLockByConnectionScope(
    timeoutMills: Long?, action: suspend CoroutineScope.() -> T
): T = withContext(coroutineContext) {
    lock.withLock {
        if (timeoutMills != null) {
            runCatching {
                withTimeout(timeoutMills) {
                    action()
                }
            }.onFailure { throwable ->
                if (throwable is TimeoutCancellationException) {
                    // The timeout is rethrown to the caller of this suspend function after the
                    // lock is released.
                    AppLogger.warn(throwable) {
                        "Timeout hit during withLock call"
                    }
                }
            }.getOrThrow()
        } else {
            action()
        }
    }
}
