/*
 * Two flow operators throw ItemTimeoutException when upstream stalls. Each pipes upstream into a
 * channel and loops on a select that races the next value against a delay channel. A value cancels
 * the timer and is re-emitted, upstream completion ends the loop, and a fired timer throws.
 * firstEmitTimeout times only the first value, while timeout re-arms before every value.
 */
package app.flow.timeout

import co.vallenor.util.extensions.ItemTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.selects.select
import kotlin.time.Duration.Companion.milliseconds

/**
 * Wraps each upstream value so the shared latest variable can tell a received value apart from the
 * FinalState end marker.
 */
private class ValueHolder<T>(val value: T)

/**
 * Ends the loop: expired true means the timer won and the operator throws, false means upstream
 * completed.
 */
private class FinalState(val expired: Boolean)

/**
 * duration is in milliseconds; once the first value or completion wins the race, no time limit
 * applies again.
 */
fun <T : Any> Flow<T>.firstEmitTimeout(duration: Long) = channelFlow {
    var latest: Any? = null
    var firstReceived = false

    val valuesChannel = produce {
        collect { value ->
            send(ValueHolder(value))
        }
    }

    // emits once when the wait for the first value has run out
    val timeoutChannel = produce<Unit> {
        delay(duration)
        send(Unit)
    }

    while (latest !is FinalState) {
        select<Unit> {
            valuesChannel.onReceiveCatching { result ->
                firstReceived = true
                timeoutChannel.cancel()
                if (result.isClosed) {
                    latest = FinalState(false)
                } else {
                    val holder = result.getOrThrow()
                    latest = holder
                    send(holder.value)
                }
            }

            // The timer clause is left out after the first value, so later iterations wait on
            // values alone.
            if (!firstReceived) {
                timeoutChannel.onReceiveCatching {
                    if (it.getOrNull() == Unit && !firstReceived) {
                        latest = FinalState(true)
                    }
                }
            }
        }

        if ((latest as? FinalState)?.expired == true) {
            throw ItemTimeoutException(duration.milliseconds)
        }
    }

    close()
    awaitClose()
}


fun <T : Any> Flow<T>.timeout(duration: Long) = channelFlow {
    // holds the per-item timeout producers so they can be cancelled together
    val timeoutScope = CoroutineScope(coroutineContext + SupervisorJob(coroutineContext[Job]))
    try {
        var latest: Any? = null

        val valuesChannel = produce {
            collect { value ->
                send(ValueHolder(value))
            }
        }

        while (latest !is FinalState) {
            // A new timer per iteration makes the limit the gap between consecutive values: with
            // duration 500, gaps of 200 and 400 pass, and a gap of 700 throws after 500.
            val timeoutChannel = timeoutScope.produce<Unit> {
                delay(duration)
                send(Unit)
            }

            select<Unit> {
                valuesChannel.onReceiveCatching { result ->
                    timeoutChannel.cancel()
                    if (result.isClosed) {
                        latest = FinalState(false)
                    } else {
                        val holder = result.getOrThrow()
                        latest = holder
                        send(holder.value)
                    }
                }

                timeoutChannel.onReceiveCatching {
                    // A timer cancelled or closed without sending gives a null result, which
                    // leaves latest unchanged.
                    if (it.getOrNull() == Unit) {
                        latest = FinalState(true)
                    }
                }
            }

            if ((latest as? FinalState)?.expired == true) {
                throw ItemTimeoutException(duration.milliseconds)
            }
        }
    } finally {
        // Stops any still-running timer, whether the loop ended by completion, timeout or
        // cancellation.
        timeoutScope.cancel()
    }

    close()
    awaitClose()
}
