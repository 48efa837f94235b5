/*
 * Forwards the RevCat cache toggle's checked value to debugOptionsStore and suspends.
 */
package com.lornerel.rest.feature.settings.debugsettings

private suspend fun DebugSettingsViewModel.updateRevCatCacheDisabled(checked: Boolean) {
    debugOptionsStore.setRevCatCacheDisabled(checked = checked)
}
