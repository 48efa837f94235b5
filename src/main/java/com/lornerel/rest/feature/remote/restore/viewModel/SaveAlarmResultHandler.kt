/*
 * Handles the alarm list returned by a save: it may update the default alarm, pushes the list to
 * the device as an AlarmsUpdate, then marks saving done.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import com.lornerel.lib.domain.model.restore.RestoreAlarm
import com.lornerel.rest.domain.device.restore.AlarmsUpdate

private class SaveAlarmResultHandler(
    val alarm: RestoreAlarm,
    val model: RestoreRemoteViewModel
) : (List<RestoreAlarm>) -> Unit {

    override fun invoke(alarms: List<RestoreAlarm>) {
        // Only an alarm without an id becomes the default, and only if the returned list is
        // non-empty.
        if (alarm.id == null && alarms.isNotEmpty())
            model.defaultRestoreAlarmUseCase.updateDefaultAlarm(alarm)

        model.deviceManager.device.process(AlarmsUpdate(alarms))

        // Copying the current view state changes only saveState.
        model.viewStateFlow.value = model.viewState.copy(saveState = RestoreRemoteViewModel.SaveState.SAVED)
    }
}
