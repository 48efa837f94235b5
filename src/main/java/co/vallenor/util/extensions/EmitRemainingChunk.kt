/*
 * Emits the collected list as a last chunk, skipping it when nothing was collected.
 */
package co.vallenor.util.extensions

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun emitRemainingChunk(
    collector: FlowCollector<List<Any?>>,
    values: Ref.ObjectRef<MutableList<Any?>>,
) {
    if (values.element.isNotEmpty()) {
        collector.emit(values.element)
    }
}
