package app.contentsync

import kotlinx.coroutines.flow.Flow

/**
 * Keeps the token of the last completed content sync.
 */
interface ContentSyncDataSource {
    /**
     * Null until a sync has stored a token.
     */
    fun syncTokenFlow(): Flow<String?>

    suspend fun setSyncToken(syncToken: String)
}
