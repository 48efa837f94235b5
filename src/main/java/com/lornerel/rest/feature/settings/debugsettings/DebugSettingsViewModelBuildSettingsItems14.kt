/*
 * Suspends while debugOptionsStore.setSkipOnboardingFlag stores the toggle's checked value
 * unchanged.
 */
package com.lornerel.rest.feature.settings.debugsettings

private suspend fun DebugSettingsViewModel.setSkipOnboardingFlag(checked: Boolean) {
    debugOptionsStore.setSkipOnboardingFlag(checked)
}
