package com.lornerel.lib.domain.device

/**
 * A class that reduces the existing state into a new state.
 * Intended for reducing device states.
 */
interface Reducer<S> {

    /**
     * Reduce the existing state into a new state
     */
    fun reduce(oldState: S): S

    /**
     * Reduce the existing state into a new state
     * (suspending version)
     */
    suspend fun reduceSuspend(oldState: S): S {
        // By default this calls the blocking reduce on the caller's coroutine. Override it when
        // reducing must suspend.
        return reduce(oldState)
    }
}
