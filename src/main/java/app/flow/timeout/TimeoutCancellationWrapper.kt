package app.flow.timeout

import kotlinx.coroutines.TimeoutCancellationException

/**
 * Wraps [TimeoutCancellationException] in a plain [RuntimeException].
 */
private class TimeoutCancellationWrapper(val real: TimeoutCancellationException) :
    RuntimeException(real)

/**
 * A timeout caught by runCatching is a CancellationException that cancelled nothing: it is moved
 * into a plain [RuntimeException], so only real cancellation still reads as cancellation.
 */
fun <T> Result<T>.normalizeFailure(): Result<T> {
    val failure = exceptionOrNull()
    return if (failure is TimeoutCancellationException) Result.failure(TimeoutCancellationWrapper(failure)) else this
}
