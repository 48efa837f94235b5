/*
 * Stores the show-getting-started flag: writes suspend, reads arrive as a Flow.
 */
package app.remote2

import kotlinx.coroutines.flow.Flow

interface GettingStartedStore {
    suspend fun updateGettingStarted(showGettingStarted: Boolean)
    fun getShowGettingStarted(): Flow<Boolean>
}
