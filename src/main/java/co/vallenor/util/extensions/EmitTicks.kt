/*
 * Emits an endless counter, one value after each delay of buffer milliseconds.
 */
package co.vallenor.util.extensions

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun emitTicks(
    buffer: Long,
    collector: FlowCollector<Int>,
) {
    var i = 0
    while (true) {
        // Wraps the counter around before it overflows.
        if (i == Int.MAX_VALUE) i = 0
        delay(buffer)
        // Emits 0, 1, … up to Int.MAX_VALUE - 1, then 0 again.
        collector.emit(i++)
    }
}
