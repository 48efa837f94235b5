/*
 * Merges all settings flows and feeds each rebuilt list to SettingsCollector.
 */
package com.lornerel.rest.feature.settings.debugsettings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

private suspend fun DebugSettingsViewModel.combineSettingsFlows(allSettingsFlows: List<Flow<Any>>) {
    // combine emits only after every flow has emitted once, then on any later change.
    combine(flows = allSettingsFlows) { buildSettingsFromArray(it) }
        .collect(collector = SettingsCollector(model = this@combineSettingsFlows))
}
