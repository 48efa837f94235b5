/*
 * Flattens a flow of flows by collecting each inner flow to completion, in arrival order, before
 * starting the next one.
 */
package app.flow2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

public fun <T> Flow<Flow<T>>.flattenConcat(): Flow<T> = flattenConcatPolyfill(this)

/**
 * Polyfill for Flow.flattenConcat using plain Flow.
 */
private fun <T> flattenConcatPolyfill(source: Flow<Flow<T>>): Flow<T> = flow {
    source.collect { inner -> emitAll(inner) }
}
