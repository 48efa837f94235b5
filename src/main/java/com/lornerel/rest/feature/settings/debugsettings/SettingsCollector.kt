/*
 * Takes each rebuilt settings list and writes it into the view model's prompt state.
 */
package com.lornerel.rest.feature.settings.debugsettings

import com.lornerel.rest.feature.settings.composables.Setting

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

// Pushes each combined settings list into the screen state.
internal class SettingsCollector(
    private val model: DebugSettingsViewModel,
) : FlowCollector<List<Setting>> {

    override suspend fun emit(value: List<Setting>) {
        // update reapplies the copy if the state changes concurrently, so the other fields stay
        // intact and only settings is swapped.
        model.mutablePromptState.update {
            it.copy(settings = value)
        }
    }
}
