/*
 * Saves one restore alarm as soon as the view model is created and reports the outcome through
 * alarmSaved. The init block launches saveRestoreAlarm, which logs a prompt event and reads the
 * device's MAC address and time zone to fetch a default alarm. It then sends that alarm's volume
 * and intensity, plus the color, sound, time and days from params, to the save use case. The
 * returned alarms go to the device, and the state moves from Loading to Success(true), or to Error
 * when the save path throws.
 */
package com.lornerel.rest.feature.quizV2.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.restore.AlarmsUpdate
import com.lornerel.rest.domain.usecase.restore.DefaultRestoreAlarmUseCase
import com.lornerel.rest.domain.usecase.restore.SaveRestoreAlarmUseCase
import com.lornerel.rest.feature.quizV2.AlarmSaveParams
import com.lornerel.rest.ui.UIState
import com.lornerel.rest.util.launchSafe
import com.lornerel.rest.util.RHBPromptInteractionEvent

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.rx2.awaitSingle

import timber.log.Timber

class SaveRestoreAlarmViewModel(
    private val params: AlarmSaveParams,
    private val amplify: Amplify,
    private val saveRestoreAlarmUseCase: SaveRestoreAlarmUseCase,
    private val defaultRestoreAlarmUseCase: DefaultRestoreAlarmUseCase,
    private val deviceManager: IoTNightlightDeviceManager<*>
) : ViewModel() {
    private val _alarmSaved = MutableStateFlow<UIState<Boolean>>(UIState.Loading)

    val alarmSaved: StateFlow<UIState<Boolean>>
        get() = _alarmSaved

    init {
        viewModelScope.launchSafe { saveRestoreAlarm() }
    }

    private suspend fun saveRestoreAlarm() {
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)

        val macAddress = deviceManager.getDevice().macAddress
        // The cast requires the device state to be NightlightDevice.State. These lookups run
        // before the try, so a failure here never reaches the catch below and never sets Error.
        val timeZone = (deviceManager.getDevice().state as NightlightDevice.State).timeZone
        val defaultAlarm = defaultRestoreAlarmUseCase.getDefaultAlarm(macAddress, timeZone)
        try {
            val alarms =
                saveRestoreAlarmUseCase.saveAlarm(
                    volume = defaultAlarm.sound.volume,
                    intensity = defaultAlarm.color.intensity,
                    colorId = params.colorId,
                    soundId = params.soundId,
                    hour = params.hour,
                    minute = params.minute,
                    days = params.days
                ).awaitSingle()

            // A saved alarm without an id is treated as the default alarm
            val firstAlarm = alarms.first()
            if (firstAlarm.id == null && alarms.isNotEmpty()) {
                defaultRestoreAlarmUseCase.updateDefaultAlarm(firstAlarm)
            }

            // Runs only after the save completes, and passes the whole returned list so the
            // device's alarms match what was saved.
            deviceManager.getDevice().process(AlarmsUpdate(alarms))

            _alarmSaved.value = UIState.Success(true)
        } catch (throwable: Throwable) {
            Timber.e(throwable, "Error creating alarm")
            _alarmSaved.value = UIState.Error()
        }
    }
}
