/*
 * Appends one item to the shared chunk list under the mutex that guards it.
 */
package co.vallenor.util.extensions

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal suspend fun addItemToChunk(item: Any?, mutex: Mutex, values: Ref.ObjectRef<MutableList<Any?>>) {
    mutex.withLock {
        values.element.add(item)
    }
}
