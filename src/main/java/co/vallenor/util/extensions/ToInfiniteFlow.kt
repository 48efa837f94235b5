package co.vallenor.util.extensions

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Emits everything this flow emits and then never completes, so a collector that outlives the
 * source keeps waiting until it is cancelled.
 */
fun <T> Flow<T>.toInfiniteFlow(): Flow<T> = flow {
    collect { emit(it) }
    awaitCancellation()
}
