package app.di

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import app.logging.LoggerHolder
import co.vallenor.rest.domain.model.OnboardingStep
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class OnboardingStepsDataStore (
    private val context: Context,
    private val rhbPreferences: AppSettings
) {
    init {
        if (rhbPreferences.restoreOnboardingSteps.isNotEmpty()) {
            LoggerHolder.instance.logInfo(remoteLog = true) { "Legacy OnboardingStep storage detected" }
        }
    }

    // Read errors are logged; IO errors fall back to empty preferences, anything else is rethrown.
    private val dataStore: Flow<Preferences>
        get() = context.getOnboardingStepsStore().data.catch {
            LoggerHolder.instance.logDebug(throwable = it) { "Error loading data for OnboardingStepsDataStore" }
            if (it is IOException) emit(emptyPreferences()) else throw it
        }

    /**
     * Returns a [Flow] of the legacy [OnboardingStep]s plus every step whose key is stored as true.
     */
    fun allOnboardingStepsComplete(): Flow<Set<OnboardingStep>> {
        return dataStore.map { preferences ->
            val legacyOnboardingSteps = rhbPreferences.restoreOnboardingSteps
            val newOnboardingSteps = preferences.asMap().filterValues {
                // Steps stored as false stay in the file but are left out here.
                it == true
            }.map {
                // Keys are written from OnboardingStep.name in setOnboardingStep; a stored key
                // naming no enum constant makes valueOf throw.
                OnboardingStep.valueOf(it.key.name)
            }

            // A step in both sources appears once in the resulting set.
            legacyOnboardingSteps + newOnboardingSteps.toSet()
        }
    }

    /**
     * Removes all stored steps.
     */
    suspend fun clearOnboardingStepsCompleted() {
        context.getOnboardingStepsStore().edit {
            // Only the DataStore is cleared; legacy steps are still reported by
            // allOnboardingStepsComplete.
            it.clear()
        }
    }

    /**
     * Stores the given completion value for the step.
     */
    suspend fun setOnboardingStep(onboardingStep: OnboardingStep, value: Boolean) {
        context.getOnboardingStepsStore().edit {
            it[booleanPreferencesKey(onboardingStep.name)] = value
        }
    }
}
