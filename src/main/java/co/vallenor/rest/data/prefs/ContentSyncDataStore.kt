/*
 * Stores one sync token string in a Preferences DataStore and exposes it as a flow. Writes replace
 * it in an edit transaction; reads use an I/O-tolerant data flow that is mapped to the token or to
 * a fallback.
 */
package co.vallenor.rest.data.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import j4.SyncTokenStore
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import logging.AppLogger

class ContentSyncDataStore(private val contentSyncDataStore: DataStore<Preferences>) : SyncTokenStore {
    // Read failures caused by I/O fall back to empty preferences; anything else is rethrown.
    private fun dataStore() = contentSyncDataStore.data.catch {
        AppLogger.e(it) { "Error loading data for ContentSync DataStore" }
        if (it is IOException) {
            emit(emptyPreferences())
        } else {
            throw it
        }
    }

    private fun <T> dataStoreFlow(
        key: Preferences.Key<T>,
        emptyValue: () -> T,
    ): Flow<T> = dataStore().map {
        // An absent key takes the caller's fallback, which is null for the token, so an I/O read
        // error also reads as null.
        it[key] ?: emptyValue()
    }

    private object SyncTokenKey {
        val syncTokenKey = stringPreferencesKey("SYNC_TOKEN")
    }

    override suspend fun setSyncToken(syncToken: String) {
        contentSyncDataStore.edit { preferences ->
            preferences[SyncTokenKey.syncTokenKey] = syncToken
        }
    }

    /**
     * Filters out repeats, so an edit to another key in the same store that leaves the token
     * unchanged emits nothing new.
     */
    override fun syncTokenFlow(): Flow<String?> = dataStoreFlow(
        key = SyncTokenKey.syncTokenKey,
        emptyValue = { null },
    ).distinctUntilChanged()
}
