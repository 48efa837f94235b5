/*
 * Owns one private SharedPreferences file, with one cached reader and fresh editors over that same
 * file.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import co.vallenor.rest.domain.model.BuildInfo
import com.squareup.moshi.Moshi

class SettingsHolder(
  context: Context,
  private val moshi: Moshi,
  private val buildInfo: BuildInfo,
) {

  private val sharedPreferences: SharedPreferences =
    context.getSharedPreferences("com.lornerel.rest.storage.RHBPreferences", Context.MODE_PRIVATE)

  /**
   * Built on the first getSettings() call and reused after that, so every caller shares one
   * reader.
   */
  private val settingsLazy by lazy {
    SharedPrefsSettings(sharedPreferences, moshi, buildInfo)
  }

  fun getSettings(): AppSettings {
    return settingsLazy
  }

  fun createEditor() = SharedPrefsEditor(sharedPreferences, moshi, buildInfo)
}
