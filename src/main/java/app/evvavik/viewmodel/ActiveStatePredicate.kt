/*
 * Returns true when the device state's playing trigger is anything but NONE.
 */
package app.evvavik.viewmodel

import devicestate.DeviceState
import app.trigger.TriggerType

private object ActiveStatePredicate : (DeviceState) -> Boolean {
    override fun invoke(it: DeviceState) = it.playing != TriggerType.NONE
}
