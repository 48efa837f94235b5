/*
 * Wraps a flow of device properties and re-emits each one as a pair of its firmware and hardware
 * values, either of which may be null.
 */
package connectivity.iot

import app.routine4.BaseDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class DeviceLogsMappedFlow(
    private val source: Flow<BaseDevice.Properties>,
) : Flow<Pair<String?, String?>> {
    override suspend fun collect(collector: FlowCollector<Pair<String?, String?>>) {
        source.collect { properties ->
            collector.emit(properties.firmware to properties.hardware)
        }
    }
}
