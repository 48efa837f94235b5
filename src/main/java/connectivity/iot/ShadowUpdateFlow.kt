/*
 * Re-emits every string from the source flow as a ShadowUpdate parsed by the manager; any
 * exception thrown while parsing ends the collection.
 */
package connectivity.iot

import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ShadowUpdateFlow(
    private val source: Flow<String>,
    private val manager: IoTDeviceManagerImpl<*, *>,
) : Flow<ShadowUpdate<*>> {
    override suspend fun collect(collector: FlowCollector<ShadowUpdate<*>>) {
        source.collect { value ->
            collector.emit(manager.parseShadowUpdate(value))
        }
    }
}
