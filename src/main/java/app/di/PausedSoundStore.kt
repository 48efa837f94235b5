/*
 * Declares the PAUSED_SOUND preferences DataStore once per process and exposes it within the
 * module.
 */
package app.di

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

private val Context.dataStore by preferencesDataStore(name = "PAUSED_SOUND")

internal fun Context.getPausedSoundStore() = dataStore
