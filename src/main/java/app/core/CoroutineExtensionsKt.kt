/*
 * Wraps coroutine launching and LiveData builders so that each coroutine they start carries one
 * shared exception handler, added to the caller's context. The handler unwraps RxJava
 * UndeliverableException and ignores I/O and interruption failures. It logs null-pointer, argument
 * and state errors at debug level, and logs anything else as an error.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.asLiveData as liveDataFromFlow
import androidx.lifecycle.liveData as liveDataFromBlock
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
import logging.logger

/**
 * This handler is added last with plus, so it replaces any CoroutineExceptionHandler already in
 * the caller's context, because both share the same key.
 */
private val exceptionHandler = object :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, ex: Throwable) {
        // An UndeliverableException wrapping an IOException is ignored like a bare IOException; a
        // wrapper with no cause reaches the else branch.
        val cause = if (ex is UndeliverableException) ex.cause else ex
        when (cause) {
            is IOException, is SocketException, is InterruptedException -> {
                // I/O and interruption errors are ignored
            }
            is NullPointerException, is IllegalArgumentException -> {
                logger.logDebug(cause) { "Potential application error" }
            }
            is IllegalStateException -> {
                logger.logDebug(cause) { "Potential RxJava/Custom operator error" }
            }
            else -> {
                logger.logError(cause) { "Uncaught exception received, not sure what to do" }
            }
        }
    }
}

fun <T> Flow<T>.asLiveData(
    context: CoroutineContext = EmptyCoroutineContext,
): LiveData<T> = liveDataFromFlow(context + exceptionHandler)

fun CoroutineScope.launchCoroutine(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(context + exceptionHandler, start, block)

fun <T> liveData(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend LiveDataScope<T>.() -> Unit
): LiveData<T> = liveDataFromBlock(context + exceptionHandler, block = block)
