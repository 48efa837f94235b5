/*
 * Wraps a device-state flow so that collecting it passes each upstream value through
 * FilteredAlarmCollector, which keeps only ready states; collection runs in the caller's
 * coroutine.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredAlarmFlow(
    private val source: Flow<NightlightDeviceState>,
) : Flow<NightlightDeviceState> {
    override suspend fun collect(collector: FlowCollector<NightlightDeviceState>) {
        source.collect(FilteredAlarmCollector(collector))
    }
}
