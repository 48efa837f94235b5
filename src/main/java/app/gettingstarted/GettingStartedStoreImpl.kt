/*
 * Keeps one flag, whether the wake moment getting-started card is shown, in a Preferences
 * DataStore file. updateGettingStarted writes it and getShowGettingStarted reads it as a flow that
 * emits again whenever the stored value changes; both share the one DataStore from the Context
 * delegate.
 */
package app.gettingstarted

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import app.logging.LoggerHolder
import app.remote2.GettingStartedStore
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * The delegate keeps one DataStore per process for this file.
 */
private val Context.dataStore by preferencesDataStore(name = "GETTING_STARTED")

class GettingStartedStoreImpl(private val context: Context) : GettingStartedStore {

    private object GettingStartedKeys {
        /**
         * The string is the name stored on disk, so renaming it loses every saved value and the
         * card shows again.
         */
        val showWakeMomentGettingStartedKey = booleanPreferencesKey("SHOW_WAKE_MOMENT_GETTING_STARTED")
    }

    override suspend fun updateGettingStarted(showGettingStarted: Boolean) {
        // edit suspends until the new value has been written.
        context.dataStore.edit { it[GettingStartedKeys.showWakeMomentGettingStartedKey] = showGettingStarted }
    }

    /**
     * Defaults to true, so the card shows until it is turned off; an I/O read failure also gives true.
     */
    override fun getShowGettingStarted(): Flow<Boolean> = context.dataStore.data
        .catch {
            LoggerHolder.instance.logDebug(throwable = it) { "Error loading data for GettingStartedStore" }
            // Only an IOException is replaced by empty preferences; any other error is rethrown
            // and fails the flow.
            if (it is IOException) emit(emptyPreferences()) else throw it
        }
        .map { it[GettingStartedKeys.showWakeMomentGettingStartedKey] ?: true }
}
