/*
 * Tracks completed onboarding steps as boolean preferences keyed by step name in
 * context.dataStore, and combines them with the values from rhbPreferences.j() when read. Reads go
 * through a flow that swaps IO failures for empty preferences, while writes and clears edit the
 * same store.
 */
package co.vallenor.rest.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import co.vallenor.rest.domain.model.OnboardingStep
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import logging.AppLogger

class OnboardingStepsDataStore(
    private val context: Context,
    private val rhbPreferences: LegacyPreferences,
) {
    private val dataStore: Flow<Preferences>
        get() = context.dataStore.data.catch { exception ->
            AppLogger.e(exception) { "Error loading data for OnboardingStepsDataStore" }

            // An IOException yields empty preferences, so readers see no stored steps instead of a
            // failed flow; other errors still propagate.
            if (exception is IOException) {
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }

    init {
        // Only logs, and the legacy values stay in place.
        if (rhbPreferences.j().isNotEmpty()) {
            AppLogger.w(null, true) { "Legacy OnboardingStep storage detected" }
        }
    }

    fun allOnboardingStepsComplete() = dataStore.map { preferences ->
        val migratedSteps = rhbPreferences.j()

        // A key counts only when its value is true and its name equals an OnboardingStep entry
        // name, so false or unknown keys are dropped.
        val datastoreSteps = preferences.asMap().filter { setting ->
            setting.value == true
        }.mapNotNull { setting ->
            OnboardingStep.entries.firstOrNull { onboardingStep ->
                onboardingStep.name == setting.key.name
            }
        }

        migratedSteps + datastoreSteps.toSet()
    }

    suspend fun setOnboardingStep(step: OnboardingStep, completed: Boolean) {
        context.dataStore.edit { preferences ->
            val key = booleanPreferencesKey(step.name)

            // Storing false keeps the key, which reads treat the same as absent.
            preferences[key] = completed
        }
    }

    suspend fun clearOnboardingStepsCompleted() {
        // Removes every key in this store but leaves the values from j() untouched.
        context.dataStore.edit { it.clear() }
    }
}
