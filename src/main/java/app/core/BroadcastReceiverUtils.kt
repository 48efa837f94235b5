/*
 * Runs a suspending block from a broadcast receiver and keeps the broadcast alive until the block
 * ends.
 */
package app.core

import android.content.BroadcastReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun BroadcastReceiver.goAsync(
    coroutineScope: CoroutineScope = GlobalScope,
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend () -> Unit
) {
    // Calls the platform's no-argument goAsync member, not this extension, so there is no
    // recursion.
    val pendingResult = goAsync()
    coroutineScope.launch(context) {
        try {
            block()
        } finally {
            pendingResult.finish()
        }
    }
}
