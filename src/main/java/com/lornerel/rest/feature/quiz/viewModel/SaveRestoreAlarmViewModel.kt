/*
 * Saves one new alarm as soon as the view model is created and reports the outcome through one
 * result flow. The view model first records an analytics event and reads the device's default
 * alarm for its color and sound ids. It then saves the alarm with the hour, minute, days and
 * volumes from the params. If the first returned alarm has no id, it is stored as the default. The
 * returned list is then applied to the device state. Any failure is logged and sets the result to
 * Failure.
 */
package com.lornerel.rest.feature.quiz.viewModel

import com.github.pellafen.amplify.tracking.Amplify
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.usecase.restoreClassic.DefaultRestoreAlarmUseCase
import co.vallenor.rest.usecase.restoreClassic.SaveRestoreAlarmUseCase
import app.flow.timeout.normalizeFailure
import com.lornerel.lib.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.lib.domain.device.restore.RestoreAlarmsReducer
import com.lornerel.rest.feature.quiz.AlarmSaveParams
import app.state.PremiumLoadState
import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.lornerel.rest.util.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import logging.AppLogger

class SaveRestoreAlarmViewModel(
    private val params: AlarmSaveParams,
    private val amplify: Amplify,
    private val saveRestoreAlarmUseCase: SaveRestoreAlarmUseCase,
    private val defaultRestoreAlarmUseCase: DefaultRestoreAlarmUseCase,
    private val deviceManager: IoTNightlightDeviceManager<*>,
) : ViewModel() {

    /**
     * The result stays Idle while the save runs and changes once, to either Success(true) or
     * Failure.
     */
    private val mutableResult = MutableStateFlow<PremiumLoadState<Boolean>>(PremiumLoadState.Idle)
    val result: StateFlow<PremiumLoadState<Boolean>> = mutableResult

    init {
        viewModelScope.launch {
            saveRestoreAlarm()
        }
    }

    private suspend fun saveRestoreAlarm() {
        // The event is sent before the save starts, so it is recorded even when the save fails.
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)

        runCatching {
            // Color and sound ids come from the device's default alarm. This call sits inside
            // runCatching, so its errors also end in Failure.
            val baseAlarm = defaultRestoreAlarmUseCase.getDefaultAlarm(
                deviceId = deviceManager.getDevice().id(),
                macAddress = deviceManager.getState().macAddress()
            )
            saveRestoreAlarmUseCase.saveNewAlarm(
                colorId = baseAlarm.color().id(),
                soundId = baseAlarm.sound().id(),
                colorVolume = params.colorId,
                soundVolume = params.soundId,
                hour = params.hour,
                minute = params.minute,
                selectedDays = params.days
            ).let { list ->
                val alarm = list.first()

                if (alarm.id == null && list.isNotEmpty()) {
                    defaultRestoreAlarmUseCase.saveDefault(alarm)
                }

                // Success is set only after the reducer has been applied with the whole returned
                // list.
                deviceManager.applyReducer(RestoreAlarmsReducer(list))
                mutableResult.value = PremiumLoadState.Success(true)
            }
        }.normalizeFailure().onFailure {
            AppLogger.logError(it) { "Error creating alarm" }
            mutableResult.value = PremiumLoadState.Failure()
        }
    }
}
