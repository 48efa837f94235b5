package actions

import app.routine4.StateReducer
import co.vallenor.rest.domain.model.Alarm
import device.state.NightlightDeviceState

/**
 * Puts the alarms just saved for the device into its state, in place of the alarms it held.
 */
class RestoreAlarmsAction(private val alarms: List<Alarm>) : StateReducer<NightlightDeviceState> {
    override fun reduce(oldState: NightlightDeviceState): NightlightDeviceState =
        oldState.copy(alarms = alarms)
}
