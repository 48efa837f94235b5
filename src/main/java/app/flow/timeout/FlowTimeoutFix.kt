package app.flow.timeout

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest

/**
 * Carries a [TimeoutCancellationException] out of an inner flow as a plain exception, so the
 * operator around it does not take the timeout for its own cancellation.
 */
private class InnerTimeout(val real: TimeoutCancellationException) : RuntimeException(real)

private fun <T> Flow<T>.wrapTimeout(): Flow<T> = catch {
    throw if (it is TimeoutCancellationException) InnerTimeout(it) else it
}

private fun <T> Flow<T>.unwrapTimeout(): Flow<T> = catch {
    throw if (it is InnerTimeout) it.real else it
}

/**
 * flatMapLatest whose inner flows may time out: a timeout inside the latest inner flow fails the
 * resulting flow with that [TimeoutCancellationException] instead of being swallowed as the
 * cancellation of a superseded inner flow.
 */
fun <T, R> Flow<T>.flatMapLatestTimeoutFix(transform: suspend (T) -> Flow<R>): Flow<R> =
    flatMapLatest { value ->
        try {
            transform(value)
        } catch (timeout: TimeoutCancellationException) {
            throw InnerTimeout(timeout)
        }.wrapTimeout()
    }.unwrapTimeout()

/**
 * combine whose sources may time out: a timeout in any source fails the combined flow with it.
 */
fun <T1, T2, R> combineTimeoutFix(
    flow1: Flow<T1>,
    flow2: Flow<T2>,
    transform: suspend (T1, T2) -> R,
): Flow<R> = combine(flow1.wrapTimeout(), flow2.wrapTimeout(), transform).unwrapTimeout()

fun <T1, T2, T3, R> combineTimeoutFix(
    flow1: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    transform: suspend (T1, T2, T3) -> R,
): Flow<R> = combine(flow1.wrapTimeout(), flow2.wrapTimeout(), flow3.wrapTimeout(), transform).unwrapTimeout()
