/*
 * Provides the Preferences DataStore named DEVICE_COMMAND_STATE through a Context extension
 * delegate, which gives every caller one shared instance.
 */
package app.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.`dataStore`: DataStore<Preferences> by preferencesDataStore(name = "DEVICE_COMMAND_STATE")

public fun getDeviceCommandStateStore(context: Context): DataStore<Preferences> =
    context.`dataStore`
