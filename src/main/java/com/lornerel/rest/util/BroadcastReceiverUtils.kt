package com.lornerel.rest.util

import android.content.BroadcastReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Allows to properly execute suspending tasks inside the BroadcastReceiver without the risk of
 * task cancellation on main thread.
 *
 * @param block code block which is being started using coroutineScope
 */
fun BroadcastReceiver.goAsync(
    coroutineScope: CoroutineScope = GlobalScope,
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend () -> Unit
) {
    // goAsync() runs before the launch so the broadcast is kept alive until finish() is called.
    val pendingResult: BroadcastReceiver.PendingResult = goAsync()
    coroutineScope.launchSafe(context = context) {
        try {
            block()
        } finally {
            // finish() sits in finally so it runs even when the block throws or is cancelled.
            pendingResult.finish()
        }
    }
}
