/*
 * Stores sleep consultant login credentials (a JWT token, an expiry timestamp and a refresh
 * timestamp) and a has-used flag in one Preferences DataStore. It also keeps the most recent
 * credentials in memory. Writers update the store first and then the in-memory copy. Readers get
 * that copy right away, if one exists, and then every change to the stored credentials.
 */
package com.lornerel.rest.feature.sleepconsultant.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * Every instance of the class reads and writes this single named store.
 */
private val Context.dataStore by preferencesDataStore(name = "SLEEP_CONSULTANT")

class SleepConsultantLocalDataStore(private val context: Context) {

    companion object {
        private val jwtTokenKey = stringPreferencesKey("JWT_TOKEN")
        private val expiryTimestampKey = longPreferencesKey("EXPIRY_TIMESTAMP")
        private val refreshTimestampKey = longPreferencesKey("REFRESH_TIMESTAMP")
        private val hasUsedSleepConsultantKey = booleanPreferencesKey("HAS_USED_SLEEP_CONSULTANT")
    }

    // Holds the last credentials written or read from the store. It is null until then and again
    // after clearing.
    private val cachedCredentials: MutableStateFlow<ZendeskAuthDetails?> =
        MutableStateFlow(null)

    suspend fun clearCredentials() {
        // Only the credential keys are removed; the has-used flag is kept.
        context.dataStore.edit {
            it.remove(jwtTokenKey)
            it.remove(expiryTimestampKey)
            it.remove(refreshTimestampKey)
        }
        // This runs only after the edit finishes, so a failed edit leaves the cached value as it
        // was.
        cachedCredentials.value = null
    }

    fun getCachedZendeskAuthDetails(): Flow<ZendeskAuthDetails?> {
        return flow {
            // Emit the in-memory value first, then follow the stored credentials
            cachedCredentials
                .value
                ?.let { emit(it) }

            // The early cached emission is not compared with this stream, so collectors may get
            // the same credentials twice.
            context.dataStore.data
                .map { prefs ->
                    val jwtToken = prefs[jwtTokenKey]
                    val expiryTimestamp = prefs[expiryTimestampKey]
                    val refreshTimestamp = prefs[refreshTimestampKey]
                    // Credentials exist only when all three keys are present; a partial set maps
                    // to null.
                    if (jwtToken != null && expiryTimestamp != null && refreshTimestamp != null) {
                        ZendeskAuthDetails(
                            jwtToken,
                            expiryTimestamp,
                            refreshTimestamp
                        )
                    } else null
                }
                .distinctUntilChanged()
                .onEach { cachedCredentials.value = it }
                .collect { emit(it) }
        }
    }

    fun hasUsedSleepConsultant(): Flow<Boolean> =
        context.dataStore.data.map { it[hasUsedSleepConsultantKey] ?: false }

    suspend fun setHasUsedSleepConsultant(used: Boolean) {
        context.dataStore.edit {
            it[hasUsedSleepConsultantKey] = used
        }
    }

    suspend fun setZendeskLoginCredentials(credentials: ZendeskAuthDetails) {
        context.dataStore.edit {
            it[jwtTokenKey] = credentials.jwtToken
            it[expiryTimestampKey] = credentials.expiryTimestamp
            it[refreshTimestampKey] = credentials.refreshTimestamp
        }
        // The cache changes only after the write succeeds; if the edit throws, it keeps the old
        // credentials.
        cachedCredentials.value = credentials
    }
}
