/*
 * Forwards a device state to the wrapped collector only when isReady() returns true; states where
 * it returns false or null are silently dropped.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredAlarmCollector(
    private val collector: FlowCollector<NightlightDeviceState>,
) : FlowCollector<NightlightDeviceState> {
    override suspend fun emit(value: NightlightDeviceState) {
        if (value.isReady() == true) {
            collector.emit(value)
        }
    }
}
