package syncing

/**
 * Brings locally cached content up to date with its remote source.
 */
interface SyncManager {
    suspend fun sync()
}
