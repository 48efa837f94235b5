/*
 * Lets a collector of pairs receive NightlightDeviceState values. Each state is forwarded as its
 * deviceVersion and deviceName.
 */
package com.lornerel.lib.connectivity.iot

import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceLogsCollector(
    private val innerCollector: FlowCollector<Pair<String, String>>
) : FlowCollector<NightlightDeviceState> {
    override suspend fun emit(value: NightlightDeviceState) {
        innerCollector.emit(value.deviceVersion to value.deviceName)
    }
}
