package co.vallenor.util.extensions

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Any coroutine cancellation, timeouts included. Callers rethrow it so structured concurrency keeps
 * working inside runCatching.
 */
fun Throwable.isCancellation(): Boolean = this is CancellationException

@get:JvmName("isCancellationProperty")
val Throwable.isCancellation: Boolean
    get() = isCancellation()

/**
 * Errors (out of memory, linkage, assertion…) are fatal: no caller recovers from them.
 */
fun Throwable.isFatal(): Boolean = this is Error

@get:JvmName("isFatalProperty")
val Throwable.isFatal: Boolean
    get() = isFatal()

/**
 * Failures that must escape a runCatching: cancellation and fatal errors.
 */
fun Throwable.shouldRethrow(): Boolean = isCancellation() || isFatal()

/**
 * Rethrows a cancellation caught by runCatching; any other failure stays in the result.
 */
fun <T> Result<T>.rethrowCancellation(): Result<T> = onFailure { if (it.isCancellation()) throw it }

/**
 * Rethrows what [shouldRethrow] flags and leaves every other failure in the result.
 */
fun <T> Result<T>.unwrapResult(): Result<T> = onFailure { if (it.shouldRethrow()) throw it }

/**
 * A cold flow that runs [block] on each collection and emits its one value.
 */
fun <T> flowFromBlock(block: suspend () -> T): Flow<T> = flow { emit(block()) }
