package co.vallenor.android.utils.extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.runningFold
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable
import java.util.concurrent.TimeUnit

/**
 * Helper that builds a cold [Flow] that executes the given [block] once, emits the return value,
 * and completes when the call returns.
 */
fun <T> flowOfSuspendResult(block: suspend () -> T): Flow<T> = flow {
    // Runs block again for every collector, since the flow is cold.
    emit(block())
}

/**
 * Buffers the flow by [bufferMs] before emitting new values.
 * Useful to "enforce" a minimum interval.
 */
fun <T : Any> Flow<T>.chunk(
    bufferMs: Long,
): Flow<List<T>> {
    // Emits a list every bufferMs, empty when nothing arrived in that window.
    return asObservable().buffer(bufferMs, TimeUnit.MILLISECONDS).asFlow()
}

/**
 * Same as [chunk] but for flows with nullable elements: nulls are swapped for a marker
 * while buffered and restored afterwards.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Flow<T?>.chunkAllowingNulls(
    bufferMs: Long,
): Flow<List<T?>> {
    // RxJava 2 rejects null items, so nulls become this per-call marker, matched by identity.
    val nullReplacement = NullReplacement()
    return map { it ?: nullReplacement }
        .chunk(bufferMs)
        .map { list ->
            list.map { if (it === nullReplacement) null else it as T? }
        }
}

/**
 * Returns a new [Flow] that emits the last two elements of the upstream flow as a pair.
 * For the first element `first` is `null` and `second` is that element; afterwards
 * `first` is the previous element and `second` the current one.
 */
fun <T> Flow<T>.toLastTwo(): Flow<Pair<T?, T?>> {
    // runningFold first emits the seed, and drop(1) removes it. Upstream a, b gives (null, a), (a,
    // b).
    return runningFold(null to null) { windowAccumulator: Pair<T?, T?>, element: T -> windowAccumulator.second to element }
        .drop(1)
}
