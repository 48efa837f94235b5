/*
 * Cold Flow of the connected flag: each collect call starts its own collection of source, routed
 * through ConnectedCollector.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectedFlow(
    private val source: Flow<CombinedState>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            ConnectedCollector(collector)
        )
    }
}
