package actions

import app.routine4.StateReducer
import co.vallenor.rest.domain.model.Routine2
import device.state.NightlightDeviceState

/**
 * Makes the routine just saved the device's routine. A routine without its content leaves the
 * state's routine content empty until the device reports it.
 */
class RestoreRoutineAction(private val routine: Routine2) : StateReducer<NightlightDeviceState> {
    override fun reduce(oldState: NightlightDeviceState): NightlightDeviceState =
        oldState.copy(routineId = routine.id, routine = routine as? Routine2.WithContent)
}
