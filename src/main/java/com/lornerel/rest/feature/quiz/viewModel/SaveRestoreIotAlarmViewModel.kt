/*
 * Saves an alarm as soon as the ViewModel is created, and reports the outcome through a state
 * flow. The init block launches the save, which fetches the chosen sunrise color and sound and
 * builds a default alarm for the device's MAC address. It then overrides that alarm with the
 * params' color, sound, time and days, logs it, and persists it. The save result, or any thrown
 * error, is mapped onto one UiState.
 */
package com.lornerel.rest.feature.quiz.viewModel

import com.github.pellafen.amplify.tracking.Amplify
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.rest.usecase.logging.LogRoutineSaved
import co.vallenor.rest.usecase.logging.RoutineAction
import co.vallenor.rest.usecase.restoreClassic.GetDefaultAlarmForRestoreIotQuiz
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.util.extensions.rethrowCancellation
import co.vallenor.util.kotlin.timeOf
import co.vallenor.util.kotlin.toStartTime
import com.lornerel.rest.feature.quiz.AlarmSaveParams
import com.lornerel.rest.util.RHBPromptInteractionEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import routinesettings.withSound
import routinesettings.withUpdatedColor
import weekdays.toDaysOfWeek

class SaveRestoreIotAlarmViewModel(
    private val params: AlarmSaveParams,
    private val amplify: Amplify,
    private val getDefaultAlarmForRestoreIotQuiz: GetDefaultAlarmForRestoreIotQuiz,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val macAddress: String,
    private val fetchSuperContent: FetchSuperContent,
    private val logRoutineSaved: LogRoutineSaved,
    private val clearPendingEvent: ClearPendingEvent
) : ViewModel() {

    /**
     * Starts at Idle and changes once the launched save finishes; stateFlow exposes it read-only.
     */
    private val mutableState: MutableStateFlow<UiState> = MutableStateFlow(UiState.Idle)
    val stateFlow: StateFlow<UiState> = mutableState

    sealed class UiState {
        object Idle : UiState()
        object Success : UiState()
        object Error : UiState()
        object Skipped : UiState()
    }

    /**
     * The save runs once for each ViewModel instance, in viewModelScope, so it stops if the
     * ViewModel is cleared.
     */
    init {
        viewModelScope.launch { saveRestoreAlarm() }
    }

    private suspend fun saveRestoreAlarm() {
        // Sent before anything is fetched, so it is recorded even when the save later fails.
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
        runCatching {
            // A null color or sound throws IllegalArgumentException inside runCatching, which ends
            // in the Error state.
            val color = fetchSuperContent.fetchContent(params.colorId, ColorItem::class)
                ?: throw IllegalArgumentException("Valid Sunrise Color required")
            val sound = fetchSuperContent.fetchContent(params.soundId, SoundContent2::class)
                ?: throw IllegalArgumentException("Valid Alarm Sound Required")
            val alarm = getDefaultAlarmForRestoreIotQuiz.buildDefaultAlarm(macAddress)
            // Flags are forced true, and color, sound and schedule come from params; all other
            // fields keep the default alarm's values. For example, hour 7 and minute 30 give
            // timeOf(7, 30).toStartTime() as the start time.
            val newAlarm = alarm.copy(
                id = 0L,
                enabled = true,
                active = true,
                visible = true,
                sunriseColor = alarm.sunriseColor
                    .withUpdatedColor(colorContent2 = color),
                alarmSound = alarm.alarmSound
                    .withSound(soundContent2 = sound),
                schedule = alarm.schedule
                    .withStartTimeAndDays(startTime = timeOf(hour = params.hour, minute = params.minute).toStartTime(), daysOfWeek = params.days.toDaysOfWeek())
            )
            // Logged as CREATE before the save, so the log entry exists even if saveRoutine
            // returns an error.
            logRoutineSaved.log(
                hbProduct = params.ioTDevice.hbProduct,
                routineType = newAlarm,
                routineAction = RoutineAction.CREATE,
                deviceMacId = macAddress,
                editPhaseType = EditPhaseType.ALARM,
                metadata = arrayOf()
            )
            mutableState.value = when (createOrReplaceObvaLor.saveRoutine(routine = newAlarm, createNextAlarm = true)) {
                is RoutineResult.Success -> {
                    // The pending quiz event is cleared only on Success, so Skipped or Error
                    // outcomes leave it in place.
                    clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_SUNRISE_ALARM_QUIZ)
                    UiState.Success
                }
                // An InProgress result maps to Skipped rather than Error.
                RoutineResult.InProgress -> UiState.Skipped
                // every remaining save result is reported as an error
                else -> UiState.Error
            }
        }.rethrowCancellation().onFailure { error ->
            logging.Logger2.logError(error) { "Error creating alarm" }
                .also {
                    // Any exception thrown in the block, including a missing color or sound, ends
                    // in Error after being logged.
                    mutableState.value = UiState.Error
                }
        }
    }

}
