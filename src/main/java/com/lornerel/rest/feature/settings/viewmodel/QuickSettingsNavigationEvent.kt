/*
 * Its single value asks for navigation from quick settings to all settings.
 */
package com.lornerel.rest.feature.settings.viewmodel

enum class QuickSettingsNavigationEvent {

    NavigateToAllSettings,
}
