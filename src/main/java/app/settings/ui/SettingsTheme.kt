/*
 * Supplies a SettingsFormatOptions value to every composable inside SettingsTheme through a
 * composition local, defaulting to newly constructed options.
 */
package app.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val settingsThemeLocal: ProvidableCompositionLocal<SettingsFormatOptions> =
  compositionLocalOf { SettingsFormatOptions() }

@Composable
fun SettingsTheme(
  settings: SettingsFormatOptions = SettingsFormatOptions(),
  content: @Composable () -> Unit,
) {
  // Inside content, reads of settingsThemeLocal return this settings value.
  CompositionLocalProvider(settingsThemeLocal provides settings, content = content)
}
