package app.device.connectivity

import kotlinx.coroutines.flow.FlowCollector
import device.state.NightlightDeviceState

// Swallows errors from the state flow.
internal suspend fun volumeAwaitCatch(
    collector: FlowCollector<NightlightDeviceState>,
    cause: Throwable,
) {
}
