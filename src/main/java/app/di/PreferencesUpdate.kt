/*
 * Applies a transform to one preference value and writes it back only when the result differs.
 */
package app.di

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

inline fun <T> MutablePreferences.updatePreference(key: Preferences.Key<T>, operation: (T?) -> T) {
    val newValue = operation(get(key))
    if (newValue != get(key)) {
        this[key] = newValue
    }
}
