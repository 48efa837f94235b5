package co.vallenor.util.extensions

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal suspend fun takeChunk(
    ticks: Flow<Int>,
    mutex: Mutex,
    lastTick: Ref.IntRef,
    values: Ref.ObjectRef<MutableList<Any?>>,
): List<Any?>? {
    // Waits for the next tick that differs from the last handled one.
    val tick = ticks.first { isTickUpdated(it, lastTick) }
    return mutex.withLock {
        // Swaps out the collected values; an empty chunk yields null.
        val current = values.element
        // The list is replaced rather than cleared, so later appends never touch the returned
        // chunk.
        values.element = mutableListOf()
        // Set inside the lock so the next call waits for a later tick rather than reusing this
        // one.
        lastTick.element = tick
        current.takeUnless { it.isEmpty() }
    }
}
