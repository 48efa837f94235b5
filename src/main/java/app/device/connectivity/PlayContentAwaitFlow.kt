package app.device.connectivity

import app.device3.FlowStateHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import device.state.NightlightDeviceState

// Waits for the first state that plays the given sound from a remote trigger.
internal suspend fun playContentAwaitFlow(
    holder: FlowStateHolder<NightlightDeviceState>,
    bufferSize: Int,
    soundId: Long?,
): NightlightDeviceState = holder.stateChanges
    .catch { cause -> }
    .let { flow: Flow<NightlightDeviceState> -> PlayContentStateFlow(flow) }
    .let { flow -> PlayContentMatchFlow(flow, soundId) }
    .buffer(bufferSize)
    .first()
