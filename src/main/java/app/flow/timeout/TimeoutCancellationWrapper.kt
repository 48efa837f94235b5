package app.flow.timeout

import kotlinx.coroutines.TimeoutCancellationException

/**
 * Wraps [TimeoutCancellationException] in a plain [RuntimeException].
 */
private class TimeoutCancellationWrapper(val real: TimeoutCancellationException) :
    RuntimeException(real)
