package app.api

/**
 * Interface for retrieving the next command request id.
 */
interface LatestTimestampSource {
    /**
     * Nullable, so callers must handle having no request id to read.
     */
    suspend fun getNextRequestId(): Long?
}
