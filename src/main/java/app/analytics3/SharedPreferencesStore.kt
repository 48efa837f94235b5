/*
 * Adapts Android SharedPreferences to the long-value store interface.
 */
package app.analytics3

import android.content.SharedPreferences
import storage.LongPreferences

class SharedPreferencesStore(private val sharedPreferences: SharedPreferences) : LongPreferences {

    override fun getLong(key: String, defaultVal: Long): Long {
        return sharedPreferences.getLong(key, defaultVal)
    }

    override fun putLong(key: String, value: Long): Boolean {
        // commit() writes synchronously and returns whether the write succeeded, and that becomes
        // the result.
        return sharedPreferences.edit().putLong(key, value).commit()
    }

}
