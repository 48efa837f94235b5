/*
 * Passes through only the device properties whose isConnected is true; properties where it is
 * false or null are dropped without emitting anything.
 */
package connectivity.iot

import app.routine4.BaseDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class FilteredFlow(
    private val source: Flow<BaseDevice.Properties>,
) : Flow<BaseDevice.Properties> {
    override suspend fun collect(collector: FlowCollector<BaseDevice.Properties>) {
        source.collect { properties ->
            if (properties.isConnected == true) {
                collector.emit(properties)
            }
        }
    }
}
