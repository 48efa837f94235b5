/*
 * Holds the alarm-id list of one request and checks each device state against it, returning true
 * while that request is still pending.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import device.state.NightlightDeviceState
import app.state.LoadState

// True until the requested alarms have been loaded; throws if loading them failed
private class AlarmsLoadedPredicate(private val requestIdsList: List<Long>) :
    (NightlightDeviceState) -> Boolean {
    /**
     * A state for a different request returns true even if it failed, so only a FAILURE of this
     * request throws; for example, a request for [1,2] marked SUCCESS with alarmIds [1,2] returns
     * false.
     */
    override fun invoke(deviceState: NightlightDeviceState) =
        deviceState.requestedAlarmIds != requestIdsList ||
        if (deviceState.requestedAlarmIdsStatus == LoadState.SUCCESS) deviceState.alarmIds != deviceState.requestedAlarmIds
        else if (deviceState.requestedAlarmIdsStatus == LoadState.FAILURE) throw IllegalStateException(
            "Requested Alarms failed - Status: ${deviceState.requestedAlarmIdsStatus}, Reason: ${deviceState.requestedAlarmIdsReason}"
        ) else true
}
