/*
 * Handles returned alarms by registering a SaveAlarmsReducer with them on the device manager and
 * setting the view state's alarm save state to SAVED.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import reducer.SaveAlarmsReducer
import co.vallenor.rest.domain.model.Alarm

internal class SavedAlarmsHandler(
    private val alarm: Alarm.WithoutContent,
    private val viewModel: RestoreRemoteViewModel,
) : (List<Alarm.WithoutContent>) -> Unit {
    override fun invoke(alarmsWithoutContent: List<Alarm.WithoutContent>) {
        // The default restore use case runs only for an alarm without an id, and only when at
        // least one alarm came back.
        if (alarm.id == null && alarmsWithoutContent.isNotEmpty()) {
            viewModel.defaultRestoreAlarmUseCase(alarm)
        }
        viewModel.deviceManager.addReducer(SaveAlarmsReducer(alarmsWithoutContent))
        viewModel.viewStateFlow.value =
            viewModel.viewStateValue.copy(
                alarmSaveState = RestoreRemoteViewModel.SaveState.SAVED,
            )
    }
}
