package com.lornerel.rest.feature.settings

import co.vallenor.rest.domain.device.state.DeviceState
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceStateCollector(
    private val fragment: NightlightDeviceSettingsFragment,
) : FlowCollector<DeviceState.CombinedState> {
    // Only a connected device reports its power state; otherwise null is applied.
    private suspend fun handleDeviceState(state: DeviceState.CombinedState) {
        // Disconnected states pass null even when a powerState exists, so applyChargingStatus must
        // accept null.
        this.fragment.applyChargingStatus(state.takeIf { it.isConnected }?.powerState)
    }

    public override suspend fun emit(value: DeviceState.CombinedState) {
        this.handleDeviceState(value)
    }
}
