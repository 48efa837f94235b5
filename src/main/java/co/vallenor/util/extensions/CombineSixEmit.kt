/*
 * Passes the first six array slots, in order, to a transform and emits its result.
 */
package co.vallenor.util.extensions

import kotlinx.coroutines.flow.FlowCollector

public suspend fun <R> emitCombinedSix(
    collector: FlowCollector<R>,
    values: Array<Any?>,
    transform: suspend (Any?, Any?, Any?, Any?, Any?, Any?) -> R,
) {
    // Fewer than six entries in values make this indexing throw.
    val result = transform(
        values[0],
        values[1],
        values[2],
        values[3],
        values[4],
        values[5],
    )
    collector.emit(result)
}
