/*
 * Persists and observes one boolean preference deciding whether a getting-started card shows.
 * Writes go through DataStore's edit, and reads map the shared data flow to that key's value,
 * defaulting when the key is absent.
 */
package co.vallenor.rest.data.prefs.model

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import datasource.EditRoutineInfoCardDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import logging.AppLogger
import java.io.IOException

internal class EditRoutineInfoCardDataSourceImpl(
    private val context: Context
) : EditRoutineInfoCardDataSource {
    /**
     * A missing key yields defaultValue, so a never-written flag reads the same as one read after
     * an I/O failure replaced the data with empty preferences.
     */
    private fun <T> observePreference(
        key: Preferences.Key<T>,
        defaultValue: T
    ): Flow<T> = dataStore.map { it[key] ?: defaultValue }

    // Read failures caused by I/O fall back to empty preferences; anything else is rethrown.
    private val dataStore: Flow<Preferences>
        get() = context.dataStore.data
            .catch { exception ->
                AppLogger.logError(exception) { "Error loading data for EditRoutineInfoCardDataSourceImpl" }
                if (exception is IOException) {
                    emit(emptyPreferences())
                } else {
                    // Rethrowing ends the flow, so collectors receive any non-I/O error.
                    throw exception
                }
            }


    private object GettingStartedKeys {
        /**
         * The string is the stored identifier, so renaming it would stop older saved values from
         * being found.
         */
        val showWakeMomentGettingStartedKey =
            booleanPreferencesKey("SHOW_WAKE_MOMENT_GETTING_STARTED")
    }

    override suspend fun setShowMorningMomentGettingStarted(
        showGettingStarted: Boolean
    ) {
        // edit is a suspending read-modify-write that returns once the new value is persisted.
        context.dataStore.edit { editPrefs ->
            editPrefs[GettingStartedKeys.showWakeMomentGettingStartedKey] =
                showGettingStarted
        }
    }

    override fun getShowMorningMomentGettingStarted(): Flow<Boolean> {
        // A default of true means the card shows until it is explicitly set to false.
        return observePreference(
            key = GettingStartedKeys.showWakeMomentGettingStartedKey,
            defaultValue = true
        )
    }
}
