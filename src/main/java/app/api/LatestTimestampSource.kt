package app.api

/**
 * Interface for retrieving the latest timestamp.
 */
interface LatestTimestampSource {
    /**
     * Nullable, so callers must handle having no timestamp to read.
     */
    suspend fun getLatestTimestamp(): Long?
}
