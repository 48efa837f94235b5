/*
 * Tests a device state, returning true whenever its playing trigger type is anything other than
 * TriggerType.NONE.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import app.trigger.TriggerType
import device.state.NightlightDeviceState

internal object IsActiveAlarmPredicate : (NightlightDeviceState) -> Boolean {
    override fun invoke(nightlightDeviceState: NightlightDeviceState): Boolean =
        nightlightDeviceState.playing != TriggerType.NONE
}
