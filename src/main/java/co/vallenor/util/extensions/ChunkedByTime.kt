package co.vallenor.util.extensions

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Emits the values collected in each [buffer] milliseconds as one list. A window without values
 * emits nothing, and what is left when the flow completes is emitted last.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Flow<T>.chunkedByTime(buffer: Long): Flow<List<T>> = channelFlow<List<Any?>> {
    val mutex = Mutex()
    val values = Ref.ObjectRef<MutableList<Any?>>().apply { element = mutableListOf() }
    val lastTick = Ref.IntRef().apply { element = -1 }
    val chunks = launch {
        val ticks = flow { emitTicks(buffer, this) }.shareIn(this, SharingStarted.Eagerly, 1)
        while (true) {
            takeChunk(ticks, mutex, lastTick, values)?.let { send(it) }
        }
    }
    collect { addItemToChunk(it, mutex, values) }
    chunks.cancelAndJoin()
    emitRemainingChunk(FlowCollector { send(it) }, values)
}.map { it as List<T> }
