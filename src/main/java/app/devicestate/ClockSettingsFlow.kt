/*
 * Cold Flow of clock settings: collect suspends while source is collected through
 * ClockSettingsCollector, and every new collect call starts a separate collection of source.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.ClockSettingsState
import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ClockSettingsFlow(
    private val source: Flow<CombinedState>
) : Flow<ClockSettingsState> {

    override suspend fun collect(collector: FlowCollector<ClockSettingsState>) {
        source.collect(
            ClockSettingsCollector(collector)
        )
    }
}
