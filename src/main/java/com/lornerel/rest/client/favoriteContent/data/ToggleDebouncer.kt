/*
 * Debounces favorite toggles per item: each call cancels the pending job for the same
 * type-and-content key and starts one that waits debounceMs, so only the last call in a burst runs
 * onExecute.
 */
package com.lornerel.rest.client.favoriteContent.data

import favoritemodel.ColorMapper
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ToggleDebouncer(
    private val scope: CoroutineScope,
    private val debounceMs: Long = 300L
) {
    private val jobs = ConcurrentHashMap<String, Job>()

    companion object

    fun scheduleToggle(favoriteItem: ColorMapper, onExecute: suspend () -> Unit) {
        val key = "${favoriteItem.favoriteType().name}:${favoriteItem.contentId().value()}"
        // A job already inside onExecute is also cancelled at its next suspension point.
        jobs[key]?.cancel()
        jobs[key] = scope.launch {
            delay(debounceMs)
            // Cancellation during the delay skips this block entirely, since the newer job already
            // owns the key.
            try {
                onExecute()
            } finally {
                // Only drop the entry if it still belongs to this job
                jobs.remove(key, coroutineContext[Job])
            }
        }
    }
}
