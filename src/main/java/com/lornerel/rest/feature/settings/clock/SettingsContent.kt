/*
 * Renders the clock settings screen from two view-model state flows and routes each screen
 * callback to the matching view-model setter.
 */
package com.lornerel.rest.feature.settings.clock

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState

import screen.ClockSettingsScreen

class SettingsContent(private val fragment: ModernRestoreClockSettingsFragment) {

    @Composable
    fun Content() {
        val displayState = fragment.viewModel.clockSettingsState.collectAsState()
        val clockSettings = fragment.viewModel.brightnessSettingsState.collectAsState()
        // Nothing is drawn until clockSettingsState holds a non-null value; the brightness state
        // is passed on unchanged.
        displayState.value?.let {
            // The callbacks are positional, so their order must match ClockSettingsScreen's
            // parameters: display option, 24-hour format, schedule, brightness, dim level and
            // nightlight.
            ClockSettingsScreen(
                it,
                clockSettings.value,
                {
                    fragment.viewModel.setDisplayOption(it)
                },
                {
                    fragment.viewModel.setUse24Hour(it)
                },
                { enabled, hour, minute ->
                    fragment.viewModel.setSchedule(enabled, hour, minute)
                },
                {
                    fragment.viewModel.setBrightnessLevel(it)
                },
                { dim ->
                    fragment.viewModel.setDimLevel(dim)
                },
                {
                    fragment.viewModel.setNightlightEnabled(it)
                }
            )
        }
    }
}
