package app.device.connectivity

import app.device3.FlowStateHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import device.state.NightlightDeviceState
import app.trigger.TriggerType

// Waits until the device reports that nothing is playing.
internal suspend fun powerOffAwaitFlow(
    holder: FlowStateHolder<NightlightDeviceState>,
    bufferSize: Int,
): TriggerType = holder.stateChanges
    .catch { cause -> }
    .let { flow: Flow<NightlightDeviceState> -> PowerOffStateFlow(flow) }
    .let { flow -> PowerOffNoneFlow(flow) }
    .buffer(bufferSize)
    .first()
