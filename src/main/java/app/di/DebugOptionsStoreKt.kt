/*
 * Provides the Preferences DataStore named DEBUG_OPTIONS through a Context extension delegate,
 * which gives all callers one shared instance.
 */
package app.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.`dataStore`: DataStore<Preferences> by preferencesDataStore(name = "DEBUG_OPTIONS")

public fun getDebugOptionsStore(context: Context): DataStore<Preferences> =
    context.`dataStore`
