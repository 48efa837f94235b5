package co.vallenor.util.extensions

import kotlinx.coroutines.TimeoutCancellationException

/**
 * Wrapper around a [TimeoutCancellationException]
 */
private class WrappedTimeoutCancellationException(
    val real: TimeoutCancellationException,
) : RuntimeException(real)

/**
 * A timeout caught by runCatching is a CancellationException that cancelled nothing: it is moved
 * into a [WrappedTimeoutCancellationException], so only real cancellation still reads as
 * cancellation and a timeout is handled as any other failure.
 */
fun <T> Result<T>.unwrapFailure(): Result<T> {
    val failure = exceptionOrNull()
    return if (failure is TimeoutCancellationException) {
        Result.failure(WrappedTimeoutCancellationException(failure))
    } else {
        this
    }
}

/** Same as [unwrapFailure], under the names the other callers use. */
fun <T> Result<T>.unwrap(): Result<T> = unwrapFailure()

fun <T> Result<T>.unwrapped(): Result<T> = unwrapFailure()

fun <T> Result<T>.unwrapCause(): Result<T> = unwrapFailure()
