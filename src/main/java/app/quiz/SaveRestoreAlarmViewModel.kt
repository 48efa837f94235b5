/*
 * Saves one sunrise alarm as soon as the ViewModel is created and reports the outcome through
 * saveResult. The save sends a prompt event, fetches the device's default alarm for its MAC
 * address and time zone, and creates the alarm from the default's volume and intensity plus the
 * chosen color, sound, time and days. The returned alarms are then pushed into the device manager
 * as a RestoreAlarmsAction. saveResult starts at Loading and moves to Success(true) or Error.
 */
package app.quiz

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.rest.util.RHBPromptInteractionEvent
import actions.RestoreAlarmsAction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lornerel.rest.feature.quiz.AlarmSaveParams
import app.core.launchCoroutine
import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.state.PremiumLoadState
import logging.Logger
import co.vallenor.util.extensions.rethrowCancellation
import app.alarm.restore.DefaultRestoreAlarmUseCase
import app.alarm.restore.SaveRestoreAlarmUseCase

class SaveRestoreAlarmViewModel(
    private val params: AlarmSaveParams,
    private val amplify: Amplify,
    private val saveRestoreAlarmUseCase: SaveRestoreAlarmUseCase,
    private val defaultRestoreAlarmUseCase: DefaultRestoreAlarmUseCase,
    private val deviceManager: NightlightDeviceManager<*>
) : ViewModel() {

    /**
     * Kept private and mutable; observers only get the read-only StateFlow below.
     */
    private val saveResultState = MutableStateFlow<PremiumLoadState<Boolean>>(PremiumLoadState.Loading)
    val saveResult: StateFlow<PremiumLoadState<Boolean>> = saveResultState

    /**
     * Runs once per ViewModel instance, so a screen that gets the same instance back does not save
     * again.
     */
    init {
        viewModelScope.launchCoroutine {
            saveRestoreAlarm()
        }
    }

    private suspend fun saveRestoreAlarm() {
        // Sent before the save, so it goes out even when the save later fails.
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
        // Any failure inside, the default alarm lookup included, ends in the Error state after a
        // debug log, and nothing is retried.
        runCatching {
            val macAddress = deviceManager.stateMachine.macAddress
            val setting = deviceManager.state.timeZone
            // Only the default's sound volume and color intensity are used; color, sound and time
            // come from params.
            val defaultAlarm = defaultRestoreAlarmUseCase.getDefaultAlarm(macAddress, setting)
            val alarms = saveRestoreAlarmUseCase.createAndSaveAlarm(
                volume = defaultAlarm.sound.volume,
                intensity = defaultAlarm.color.intensity,
                colorId = params.colorId,
                soundId = params.soundId,
                hour = params.hour,
                minute = params.minute,
                days = params.days
            )
            // first() throws on an empty list, which runCatching turns into Error; the first alarm
            // goes to saveRestoredAlarm only when its id is null.
            alarms.first().apply {
                if (this.id == null && alarms.isNotEmpty()) {
                    defaultRestoreAlarmUseCase.saveRestoredAlarm(this)
                }
            }
            // Device state is updated only after the save succeeds, and with the whole returned
            // list.
            deviceManager.addReducer(RestoreAlarmsAction(alarms))
            saveResultState.value = PremiumLoadState.Success(true)
        }.rethrowCancellation().exceptionOrNull()?.let { error ->
            Logger.logDebug(error) { "Error creating alarm" }
            saveResultState.value = PremiumLoadState.Error()
        }
    }
}
