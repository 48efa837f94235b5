package co.vallenor.android.utils

import idling.IdleLock

/**
 * Runs a suspending [block] and returns its result while optionally holding [lock].
 */
internal suspend fun <T> flowOfSuspendResultWithIdleBlock(
    lock: IdleLock?,
    block: suspend () -> T,
): T {
    // The lock is released even when block throws or is cancelled.
    return try {
        lock?.acquire()
        block()
    } finally {
        lock?.release()
    }
}
