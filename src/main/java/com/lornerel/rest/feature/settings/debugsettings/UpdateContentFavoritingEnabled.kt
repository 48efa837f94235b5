/*
 * Forwards the content favoriting toggle's checked value to debugOptionsStore and suspends.
 */
package com.lornerel.rest.feature.settings.debugsettings

private suspend fun DebugSettingsViewModel.updateContentFavoritingEnabled(checked: Boolean) {
    debugOptionsStore.setContentFavoritingEnabled(checked = checked)
}
