package app.flow.timeout

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Emits [value] once and then never completes, unlike flowOf: a collector waiting for another
 * value waits until it is cancelled.
 */
fun <T> infiniteFlowOf(value: T): Flow<T> = flow {
    emit(value)
    awaitCancellation()
}
