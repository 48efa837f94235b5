/*
 * Turns each routine list from the source into a list holding only the routines castable to the
 * given type.
 */
package co.vallenor.rest.repository

import app.routine.BaseRoutine
import kotlin.reflect.KClass
import kotlin.reflect.safeCast
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every emitted list to the routines that are instances of [type].
 */
internal fun <T : BaseRoutine> allWithUpdatesByType(
    source: Flow<List<BaseRoutine>>,
    type: KClass<T>,
): Flow<List<T>> =
    object : Flow<List<T>> {
        // Each collector starts its own collection of the source.
        override suspend fun collect(collector: FlowCollector<List<T>>) {
            // A list with no matching routines still emits, as an empty list.
            source.collect { value ->
                collector.emit(
                    value.mapNotNull(type::safeCast)
                )
            }
        }
    }
