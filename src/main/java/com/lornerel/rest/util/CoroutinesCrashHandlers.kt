/*
 * Supplies one shared coroutine exception handler that logs uncaught failures by kind, plus
 * wrappers that add it to launch, Flow-to-LiveData and liveData builders. The handler unwraps an
 * RxJava UndeliverableException to its cause. It silently drops I/O, socket, interruption and BLE
 * errors. Null-pointer, argument and state errors are logged as errors, and anything else gets a
 * warning.
 */
package com.lornerel.rest.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import com.polidea.rxandroidble2.exceptions.BleException
import io.reactivex.exceptions.UndeliverableException
import java.io.IOException
import java.net.SocketException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * This is built as an AbstractCoroutineContextElement keyed by CoroutineExceptionHandler, so it
 * can be added to any coroutine context with +.
 */
val loggingCoroutineExceptionHandler: CoroutineExceptionHandler =
    object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // If the wrapper has a null cause, it matches no type, falls to the else branch, and
            // is warned about with no throwable attached.
            val cause: Throwable? = when (exception) {
                is UndeliverableException -> exception.cause
                else -> exception
            }
            when {
                cause is IOException || cause is SocketException -> return
                cause is InterruptedException -> return
                cause is BleException -> return
                cause is NullPointerException || cause is IllegalArgumentException -> {
                    Timber.e(cause, "Potential application error")
                }
                cause is IllegalStateException -> {
                    Timber.e(cause, "Potential RxJava/Custom operator error")
                }
                else -> {
                    Timber.w(cause, "Uncaught exception received, not sure what to do")
                }
            }
        }
    }

fun CoroutineScope.launchSafe(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(context + loggingCoroutineExceptionHandler, start, block)

fun <T> Flow<T>.asSafeLiveData(
    context: CoroutineContext = EmptyCoroutineContext,
    timeoutInMs: Long
): LiveData<T> {
    // This works like the overload below, but it also passes a timeout: the upstream collection is
    // cancelled only after the LiveData has had no observers for that long.
    return asLiveData(
        context + loggingCoroutineExceptionHandler,
        timeoutInMs
    )
}

fun <T> Flow<T>.asSafeLiveData(context: CoroutineContext = EmptyCoroutineContext): LiveData<T> {
    return asLiveData(context + loggingCoroutineExceptionHandler)
}

fun <T> safeLiveData(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend LiveDataScope<T>.() -> Unit
): LiveData<T> {
    return liveData(
        context + loggingCoroutineExceptionHandler,
        block = block
    )
}
