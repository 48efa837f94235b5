package androidx.work.impl

import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.generationalId

/** Thread-safe store of [StartStopToken]s keyed by [WorkGenerationalId]. */
class StartStopTokens {
    /**
     * Every read and write of tokens holds this lock, because the map itself is not synchronized.
     */
    private val lock: Any = Any()

    private val tokens: MutableMap<WorkGenerationalId, StartStopToken> = mutableMapOf()

    fun contains(id: WorkGenerationalId): Boolean {
        synchronized(lock) {
            return tokens.containsKey(id)
        }
    }

    /**
     * Removes a [StartStopToken].
     *
     * @param id the [WorkGenerationalId] associated with the `StartStopToken`.
     * @return a `StartStopToken`, or `null` if not found.
     */
    fun remove(id: WorkGenerationalId): StartStopToken? {
        synchronized(lock) {
            return tokens.remove(id)
        }
    }

    /**
     * Remove a set of [StartStopToken]s with a given workSpecId
     *
     * @param workSpecId the [WorkSpec] id to remove
     * @return a `List<StartStopToken>`, or empty list if not found.
     */
    fun removeByWorkSpecId(workSpecId: String): List<StartStopToken> {
        synchronized(lock) {
            // a workSpec can have multiple tokens as it has multiple runs.
            return tokens
                .filter { it.key.workSpecId == workSpecId }
                .onEach {
                    tokens.remove(it.key)
                }
                .values
                .toList()
        }
    }

    fun tokenFor(spec: WorkSpec): StartStopToken = getOrCreate(spec.generationalId())

    /**
     * Repeated calls with one id return the same token until it is removed.
     */
    fun getOrCreate(id: WorkGenerationalId): StartStopToken {
        synchronized(lock) {
            return tokens.getOrPut(id) { StartStopToken(id) }
        }
    }
}
