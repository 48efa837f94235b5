package app.flow.timeout

/**
 * runCatching for suspending work: a real cancellation is rethrown instead of being kept in the
 * Result, so the caller's coroutine still stops; other failures (timeouts too) are returned.
 */
suspend inline fun <R> runSuspendCatching(crossinline block: suspend () -> R): Result<R> =
    try {
        Result.success(block())
    } catch (throwable: Throwable) {
        if (throwable.isRealCancellation()) throw throwable
        Result.failure(throwable)
    }
