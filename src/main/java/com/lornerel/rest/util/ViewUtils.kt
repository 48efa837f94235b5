package com.lornerel.rest.util

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.CoroutineContext

/**
 * Sets a click listener that runs [block] in [coroutineScope], ignoring clicks
 * while a previous run is still in progress.
 */
fun <T : View> T.suspendedClickListener(
    coroutineScope: CoroutineScope,
    coroutineContext: CoroutineContext = Dispatchers.Main.immediate,
    block: suspend (view: T) -> Unit,
) {
    // One mutex per listener, shared by every click on this view while the listener stays set.
    val mutex = Mutex()
    setOnClickListener {
        // Clicks are dropped, not queued, while the lock is held. With Main.immediate, the lock is
        // taken before the listener returns.
        if (!mutex.isLocked) {
            @Suppress("UNCHECKED_CAST")
            coroutineScope.launchSafe(coroutineContext) { mutex.withLock(it) { block(it as T) } }
        }
    }
}

/**
 * Returns a click listener that runs [block] in [coroutineScope], ignoring clicks
 * while a previous run is still in progress.
 */
fun getSuspendedClickListener(
    coroutineScope: CoroutineScope,
    coroutineContext: CoroutineContext = Dispatchers.Main.immediate,
    block: suspend () -> Unit,
): View.OnClickListener {
    // Each returned listener has its own mutex, so sharing one listener shares the lock.
    val mutex = Mutex()
    return View.OnClickListener {
        if (!mutex.isLocked) {
            coroutineScope.launchSafe(coroutineContext) { mutex.withLock(it) { block() } }
        }
    }
}
