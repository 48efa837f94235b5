package app.preferences

import app.api.AppPreferences

/** Built by the app.di4 module (ScopedLoggerFactory); nothing in the program asks for it yet. */
class PreferencesHolder(
    private val appPreferences: AppPreferences,
)
