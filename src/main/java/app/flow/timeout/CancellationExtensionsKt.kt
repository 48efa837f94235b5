/*
 * Reports real cancellation: any CancellationException except a coroutine timeout.
 */
package app.flow.timeout

import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException

fun Throwable.isRealCancellation() =
    this is CancellationException && this !is TimeoutCancellationException
