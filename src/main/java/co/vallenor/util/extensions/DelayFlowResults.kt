package co.vallenor.util.extensions

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Holds back values emitted during the first [duration] milliseconds and releases them in order once it has passed.
fun <T> Flow<T>.delayFirstEmit(duration: Long): Flow<T> = callbackFlow {
    val scope = this
    val buffer = ArrayDeque<T>()
    // The lock makes flipping the flag and flushing the buffer one step, so collected values can't
    // be buffered after the flush and then stranded.
    val bufferMutex = Mutex()
    var delayElapsed = false

    // After the wait, the held-back values are sent in arrival order.
    val delayJob = scope.launch(scope.coroutineContext) {
        delay(duration)
        bufferMutex.withLock {
            delayElapsed = true
            sendAndRemoveRemaining(buffer)
        }
    }

    this@delayFirstEmit.collect {
        bufferMutex.withLock {
            if (!delayElapsed) {
                buffer.add(it)
            } else {
                send(it)
                if (buffer.isNotEmpty()) {
                    sendAndRemoveRemaining(buffer)
                }
            }
        }
    }

    // If upstream finishes early, this waits out the delay so buffered values still go out. With
    // duration 500, values at 100ms are sent at 500ms, then the channel closes.
    delayJob.join()
    close()
    awaitClose()
}

private suspend fun <T> ProducerScope<in T>.sendAndRemoveRemaining(buffer: ArrayDeque<T>) {
    while (buffer.isNotEmpty()) {
        send(buffer.removeFirst())
    }
}
