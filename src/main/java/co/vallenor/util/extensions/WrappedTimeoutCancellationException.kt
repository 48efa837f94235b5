package co.vallenor.util.extensions

import kotlinx.coroutines.TimeoutCancellationException

/**
 * Wrapper around a [TimeoutCancellationException]
 */
private class WrappedTimeoutCancellationException(
    val real: TimeoutCancellationException,
) : RuntimeException(real)
