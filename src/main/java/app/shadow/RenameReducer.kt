package app.shadow

import app.routine4.StateReducer
import device.state.NightlightDeviceState

/**
 * Puts the name the server accepted on the nightlight state and leaves every other field as it was.
 */
class RenameReducer(private val name: String) : StateReducer<NightlightDeviceState> {
    override fun reduce(oldState: NightlightDeviceState): NightlightDeviceState = oldState.copy(name = name)
}
