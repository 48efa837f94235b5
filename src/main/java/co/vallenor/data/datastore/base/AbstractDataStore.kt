/*
 * Gives subclasses a Preferences DataStore, named by the constructor argument, with read and write
 * helpers. Reads go through getPreferences, which replaces I/O failures with empty preferences, or
 * through getPreferenceFlow for one key with a default. Writes go through edit.
 */
package co.vallenor.data.datastore.base

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import logging.AppLogger
import java.io.IOException

/**
 * Base for DataStore implementations which deals with data loading error
 * handling and DataStore delegate creation
 */
abstract class AbstractDataStore(
    private val context: Application,
    dataStoreName: String
) {
    /**
     * The delegate creates the DataStore lazily on first access; DataStore permits only one active
     * instance per file, so names must not clash in one process.
     */
    private val Application.dataStore: DataStore<Preferences> by preferencesDataStore(name = dataStoreName)

    protected fun getPreferences(): Flow<Preferences> {
        // An IOException is logged and turned into empty preferences, so readers see defaults; any
        // other error is logged and rethrown to the collector.
        return context.dataStore.data.catch { exception ->
            AppLogger.error(exception) { "Error loading data" }
            if (exception is IOException) {
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }
    }

    protected fun <T> getPreferenceFlow(
        key: Preferences.Key<T>,
        default: () -> T
    ): Flow<T> {
        // The default is computed on each emission where the key is absent, which includes the
        // empty preferences emitted after an I/O error.
        return getPreferences().map { preferences ->
            preferences[key] ?: default()
        }
    }

    /**
     * Runs transform as a single atomic edit and returns the preferences as they stand after it.
     */
    protected suspend fun edit(transform: suspend (MutablePreferences) -> Unit): Preferences {
        return context.dataStore.edit(transform)
    }
}
