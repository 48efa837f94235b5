/*
 * Deletes all alarm ids found in the device manager's current state.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

private suspend fun RestoreRemoteViewModel.updateAlarmCoroutine() {
    val idList = deviceManager.state.alarmIds
    deviceManager.deleteAlarms(idList)
}
