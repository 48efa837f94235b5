package app.session

import kotlinx.coroutines.flow.Flow

/**
 * A versioned handle to an active session.
 */
interface SessionHandle {
    /** Version of this session. */
    val version: Int

    /** Returns a stream of session state messages. */
    fun observeState(): Flow<String>

    /**
     * The non-suspending close runs first, so the transport is already closed if the caller is
     * cancelled during suspendClose.
     */
    suspend fun awaitReady()

    /** Whether the session is currently active. */
    val isActive: Boolean

    /** Closes the session transport. Not suspending. */
    fun close()

    suspend fun suspendClose()

    /** Closes the session, then suspends in [suspendClose]. */
    suspend fun suspendRefresh() {
        // The non-suspending close runs first, so the transport is already closed if the caller is
        // cancelled during suspendClose.
        close()
        suspendClose()
    }
}
