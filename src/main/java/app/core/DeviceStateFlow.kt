package app.core

import app.common.ContextCoroutineScope
import connectivity.iot.NightlightDeviceManager
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.shareIn

/**
 * A Flow that shares the [NightlightDeviceState]-updates emitted by the [manager]
 * together with the states fetched through [forceRefresh].
 */
data class DeviceStateFlow(
    private val manager: NightlightDeviceManager<*>,
    private val deviceScopedCoroutineScope: ContextCoroutineScope,
) : Flow<NightlightDeviceState> {

    /**
     * Receives states pushed by forceRefresh, so refreshed values reach collectors alongside the
     * manager's own updates.
     */
    private val sharedFlow = MutableSharedFlow<NightlightDeviceState>()

    /**
     * With replay = 1, each new collector gets the latest state first.
     */
    private val stateFlow = merge(sharedFlow, manager.stateUpdates())
        .shareIn(
            scope = deviceScopedCoroutineScope,
            started = SharingStarted.WhileSubscribed(),
            replay = 1,
        )

    override suspend fun collect(collector: FlowCollector<NightlightDeviceState>) {
        stateFlow.collect(collector)
    }

    /**
     * Force refreshes the state of our [manager] and emits it to the collectors.
     */
    suspend fun forceRefresh(): NightlightDeviceState {
        val state = manager.fetchState()

        // This shared flow has no replay or buffer, so emit waits for current subscribers and
        // returns at once when there are none.
        sharedFlow.emit(state)
        return state
    }
}
