/*
 * Reads the alarm list from a device state, returning an empty list when the state holds none.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.model.Alarm
import device.state.NightlightDeviceState

internal class AlarmsWithContent : suspend (NightlightDeviceState) -> List<Alarm> {
    override suspend fun invoke(state: NightlightDeviceState): List<Alarm> {
        return state.alarms ?: emptyList()
    }
}
