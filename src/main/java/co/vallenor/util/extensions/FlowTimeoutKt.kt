/*
 * Two Flow operators re-emit a source flow's values through a callbackFlow and throw
 * ItemTimeoutException when a deadline passes with no value. A produce channel carries the source
 * values, and select races it against a delay-based timer channel. Each loop ends when the source
 * closes or the timer wins.
 */
package co.vallenor.util.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.selects.select
import kotlin.time.Duration.Companion.milliseconds

@Throws(ItemTimeoutException::class)
fun <T> Flow<T>.timeout(duration: Long): Flow<T> = callbackFlow {
    // The SupervisorJob is a child of the callbackFlow's job, so the finally block can cancel
    // per-value timers even when the timeout exception leaves the loop.
    val scope = CoroutineScope(coroutineContext + SupervisorJob(coroutineContext[Job]))
    try {
        val values = produce { collect { send(FlowValue(it)) } }
        // Last wrapped value, or a DefaultStepRepository once the source closed (false) or timed out (true)
        var latestValue: Any? = null
        while (latestValue !is DefaultStepRepository) {
            // A new timer starts on every pass, so duration limits the gap between values: with
            // 500 and values at 200 and 900 ms, it times out at 700 ms.
            val timeout = scope.produce<Unit> {
                delay(duration)
                send(Unit)
            }
            select<Unit> {
                values.onReceiveCatching {
                    timeout.cancel()
                    if (it.isClosed) {
                        latestValue = DefaultStepRepository(false)
                    } else {
                        val last = it.getOrThrow()
                        latestValue = last
                        send(last.value)
                    }
                }
                timeout.onReceiveCatching {
                    // A cancelled or closed timer gives no Unit, so only an elapsed delay marks a
                    // timeout.
                    if (it.getOrNull() == Unit) latestValue = DefaultStepRepository(true)
                }
            }
            if ((latestValue as? DefaultStepRepository)?.second == true) throw ItemTimeoutException(duration.milliseconds)
        }
    } finally {
        scope.cancel()
    }
    close()
    awaitClose()
}

@Throws(ItemTimeoutException::class)
fun <T> Flow<T>.firstEmitTimeout(duration: Long): Flow<T> = callbackFlow {
    val values = produce { collect { send(FlowValue(it)) } }
    // There is one timer for the whole collection, started before the first value.
    val timeout = produce<Unit> {
        delay(duration)
        send(Unit)
    }
    var ignoreTimeout = false

    var latestValue: Any? = null
    while (latestValue !is DefaultStepRepository) {
        select<Unit> {
            values.onReceiveCatching {
                // The first value arrived, so the timeout no longer applies
                ignoreTimeout = true
                timeout.cancel()

                if (it.isClosed) {
                    latestValue = DefaultStepRepository(false)
                } else {
                    val last = it.getOrThrow()
                    latestValue = last
                    send(last.value)
                }
            }

            // Once ignoreTimeout is set, select waits only on values.
            if (!ignoreTimeout) timeout.onReceiveCatching {
                if (it.getOrNull() == Unit && !ignoreTimeout) latestValue = DefaultStepRepository(true)
            }
        }
        if ((latestValue as? DefaultStepRepository)?.second == true) throw ItemTimeoutException(duration.milliseconds)
    }
    // This is reached only after the source closes, so the flow ends normally.
    close()
    awaitClose()
}
