/*
 * Pairs a connected device state with an edit flag into the moment's SharedState and does nothing
 * else.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.device.state.DeviceState

internal class SharedStateCombiner {
    suspend operator fun invoke(
        connectedState: DeviceState.ConnectedDeviceState,
        canEdit: Boolean
    ): SunriseAlarmMoment.SharedState = SunriseAlarmMoment.SharedState(connectedState, canEdit)
}
