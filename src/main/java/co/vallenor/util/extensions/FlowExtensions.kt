package co.vallenor.util.extensions

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.withTimeoutOrNull

/**
 * combines eight flows of different types and hands their latest values to [transform]
 */
@Suppress("UNCHECKED_CAST")
public inline fun <T1, T2, T3, T4, T5, T6, T7, T8, R> combineFlow(
    flow1: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    flow7: Flow<T7>,
    flow8: Flow<T8>,
    crossinline transform: suspend (T1, T2, T3, T4, T5, T6, T7, T8) -> R,
): Flow<R> =
    combine(flow1, flow2, flow3, flow4, flow5, flow6, flow7, flow8) { values ->
        transform(
            values[0] as T1,
            values[1] as T2,
            values[2] as T3,
            values[3] as T4,
            values[4] as T5,
            values[5] as T6,
            values[6] as T7,
            values[7] as T8,
        )
    }

/**
 * maps every emission to [T] (or null when it is not a [T]) and drops repeated values
 */
public inline fun <reified T> Flow<*>.distinctInstanceOfOrNull(): Flow<T?> =
    map { it as? T }
        .distinctUntilChanged()

/**
 * maps every emission with [transform] and drops repeated values
 */
public inline fun <T, R> Flow<T>.distinctMap(
    crossinline transform: suspend (T) -> R,
): Flow<R> =
    map { transform(it) }
        .distinctUntilChanged()

/**
 * suspends until the first emission that is a [T]
 */
public suspend inline fun <reified T> Flow<*>.firstInstanceOf(): T =
    first { it is T } as T

/**
 * suspends until the first emission that is a [T], or null when the flow completes without one
 */
public suspend inline fun <reified T> Flow<*>.firstInstanceOfOrNull(): T? =
    firstOrNull { it is T } as T?

/**
 * emits a list with one flow per entry of [startingEntries].
 * The flows are created one after another; entries whose flow is not created yet are represented by a flow of
 * [createStubValue]. After each created flow, its first value is awaited for at most [timeoutForFirstEntry]
 * milliseconds before the list is emitted.
 */
public fun <T, R> iterativeEmittingFlows(
    startingEntries: List<T>,
    emitListOfStubFlowsFirst: Boolean,
    timeoutForFirstEntry: Long,
    createStubValue: (T) -> R,
    createEmittingFlow: (T) -> Flow<R>,
): Flow<List<Flow<R>>> =
    flow {
        // Each shareIn coroutine never completes on its own, so this scope and the returned flow
        // keep running until the collector cancels, except with no entries.
        coroutineScope {
            // With no entries, this is the only emission, an empty list.
            if (emitListOfStubFlowsFirst) {
                emit(
                    buildList<Flow<R>> {
                        for (entry in startingEntries) {
                            add(flowOf(createStubValue(entry)))
                        }
                    },
                )
            }
            val sharedFlows = ArrayList<SharedFlow<R>>()
            for (entry in startingEntries) {
                // Eager sharing starts collecting at once, so the first() wait below sees the
                // value; replay of 1 hands the latest value to collectors who arrive later.
                val entryFlow = createEmittingFlow(entry).shareIn(this, SharingStarted.Eagerly, 1)
                sharedFlows.add(entryFlow)
                // The list copies sharedFlows, so flows added in later iterations never change
                // lists already emitted.
                val flows = buildList<Flow<R>> {
                    addAll(sharedFlows)
                    // the entries without a created flow yet get a stub flow
                    for (index in size..startingEntries.lastIndex) {
                        add(flowOf(createStubValue(startingEntries[index])))
                    }
                }
                // A timeout yields null, which is ignored: the list is emitted whether or not the
                // first value arrived.
                withTimeoutOrNull(timeoutForFirstEntry) {
                    entryFlow.first()
                }
                // With three entries this emits [s0, stub, stub], then [s0, s1, stub], then [s0,
                // s1, s2].
                emit(flows)
            }
        }
    }

/**
 * emits the previous and the current value of the flow as a pair
 */
public fun <T> Flow<T>.toLastTwo(initial: T): Flow<Pair<T, T>> =
    scan(initial to initial) { lastTwo, newValue ->
        lastTwo.second to newValue
    }
