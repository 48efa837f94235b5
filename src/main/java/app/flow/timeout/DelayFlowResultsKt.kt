/*
 * Holds back upstream values until the timeout elapses, then sends the buffered ones in arrival
 * order and passes later values straight through. The timer coroutine and the collector share the
 * buffer and flag under one mutex.
 */
package app.flow.timeout

import kotlin.collections.ArrayDeque
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

fun <T> Flow<T>.delayFirstEmit(timeout: Long): Flow<T> = channelFlow {
    val buffer = ArrayDeque<T>()
    val mutex = Mutex()
    var sendRemaining = false
    // Values collected before the timeout are buffered and released together once it elapses
    val delayJob = launch {
        delay(timeout)
        mutex.withLock {
            sendRemaining = true
            sendAndRemoveRemaining(buffer)
        }
    }
    collect {
        mutex.withLock {
            if (!sendRemaining) {
                buffer.add(it)
            } else {
                send(it)
                if (buffer.isNotEmpty()) {
                    sendAndRemoveRemaining(buffer)
                }
            }
        }
    }
    // Waits for the timer, so values buffered from an upstream that finishes early are still sent
    // before closing.
    delayJob.join()
    close()
    awaitClose()
}

/**
 * Drains from the front, so values go out in arrival order.
 */
private suspend fun <T> ProducerScope<T>.sendAndRemoveRemaining(buffer: ArrayDeque<T>) {
    while (buffer.isNotEmpty()) {
        val it = buffer.removeFirst()
        send(it)
    }
}
