package co.vallenor.rest.repository

import app.routine.BaseRoutine
import kotlin.reflect.KClass
import kotlin.reflect.safeCast
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the routine with the given [id] whenever the list changes, skipping lists
 * where it is missing or not an instance of [type].
 */
internal fun <T : BaseRoutine> withUpdates(
    source: Flow<List<BaseRoutine>>,
    type: KClass<T>,
    id: Long,
): Flow<T> =
    object : Flow<T> {
        override suspend fun collect(collector: FlowCollector<T>) {
            // Only the first routine with [id] is checked, so if it is not a [T] the list is
            // skipped even when a later one matches.
            source.collect { value ->
                type.safeCast(value.firstOrNull { it.id == id })
                    ?.let {
                        // A repeated, unchanged match is emitted again.
                        collector.emit(it)
                    }
            }
        }
    }
