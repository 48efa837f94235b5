/*
 * Stores the content sync token in a Preferences DataStore and exposes it as a flow. Reads pass
 * through a catch that logs the error, then look up the key with a fallback default. The token
 * flow drops repeated values, and setSyncToken writes the token through edit.
 */
package app.di

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import app.contentsync.ContentSyncDataSource
import app.logging.LoggerHolder
import kotlinx.coroutines.flow.distinctUntilChanged
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class ContentSyncDataStore(contentSyncDataStore: DataStore<Preferences>) : ContentSyncDataSource {
    private val dataStore: DataStore<Preferences> = contentSyncDataStore

    private fun dataStore(): Flow<Preferences> = dataStore.data.catch { e ->
        LoggerHolder.instance.logDebug(e) {
            "Error loading data for ContentSync DataStore"
        }
        // On IOException the flow emits empty preferences, so collectors see a null token instead
        // of failing; any other error is rethrown and ends the flow.
        if (e is IOException) {
            emit(emptyPreferences())
        } else {
            throw e
        }
    }

    private fun <T> dataStoreFlow(key: Preferences.Key<T>, default: () -> T?): Flow<T?> =
        dataStore().map { it[key] ?: default() }


    /**
     * distinctUntilChanged stops emissions when other keys change but the token stays the same.
     */
    override fun syncTokenFlow(): Flow<String?> = dataStoreFlow(SyncTokenKeys.syncTokenKey) {
        null
    }.distinctUntilChanged()

    override suspend fun setSyncToken(syncToken: String) {
        dataStore.edit {
            it[SyncTokenKeys.syncTokenKey] = syncToken
        }
    }

    private object SyncTokenKeys {
        val syncTokenKey = stringPreferencesKey("SYNC_TOKEN")
    }
}
