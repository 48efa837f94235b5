/*
 * Filters device states, passing downstream only the states that play the configured sound and
 * were triggered remotely, and dropping all others.
 */
package app.device.connectivity

import kotlinx.coroutines.flow.FlowCollector
import device.state.NightlightDeviceState
import app.trigger.TriggerType

class PlayContentMatchCollector(
    private val downstream: FlowCollector<NightlightDeviceState>,
    private val soundId: Long?,
) : FlowCollector<NightlightDeviceState> {
    override suspend fun emit(value: NightlightDeviceState) {
        // Plain == is used, so a null soundId matches only a state whose soundId is also null.
        if (soundId == value.soundId && value.playing == TriggerType.REMOTE) {
            downstream.emit(value)
        }
    }
}
