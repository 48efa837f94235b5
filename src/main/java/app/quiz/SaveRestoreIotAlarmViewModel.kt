/*
 * Saves a sunrise alarm built from the user's quiz answers to an IoT device and reports the
 * outcome as a UI state. At construction it starts one coroutine that loads the chosen colour and
 * sound, builds an alarm from the device's default, logs the routine and saves it. The save result
 * becomes Success, Conflict or Error in a state flow that begins as Loading. On success the
 * pending restore-quiz flag is cleared.
 */
package app.quiz

import com.lornerel.rest.util.RHBPromptInteractionEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.alarm.restore.GetDefaultAlarmForRestoreIotQuiz
import com.github.pellafen.amplify.tracking.Amplify
import app.analytics.EditMode
import app.analytics.RoutineSavedLogger
import app.common.WeekDaysBits
import app.content.usecase.FetchSuperContent
import app.core.launchCoroutine
import logging.AppLogger
import app.events.ClearPendingEvent
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.UpdateResult
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.util.extensions.rethrowCancellation
import app.util.kotlin.localTimeOf
import app.util.kotlin.toDateTimeToday
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ScreenFlag
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.feature.quiz.AlarmSaveParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SaveRestoreIotAlarmViewModel(
    private val params: AlarmSaveParams,
    private val amplify: Amplify,
    private val getDefaultAlarmForRestoreIotQuiz: GetDefaultAlarmForRestoreIotQuiz,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val macAddress: String,
    private val fetchSuperContent: FetchSuperContent,
    private val logRoutineSaved: RoutineSavedLogger,
    private val clearPendingEvent: ClearPendingEvent,
) : ViewModel() {
    /**
     * Only this ViewModel writes the state; observers see it read-only through state, which starts
     * as Loading until the save finishes.
     */
    private val mutableState = MutableStateFlow<UiState>(UiState.Loading)
    val state: StateFlow<UiState> = mutableState

    init {
        // The save starts once, when the ViewModel is created, so a new instance is needed to try
        // again.
        viewModelScope.launchCoroutine { saveRestoreAlarm() }
    }

    private suspend fun saveRestoreAlarm() {
        // This event is sent before anything is fetched, so it fires even when the save later
        // fails.
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
        runCatching {
            // A missing colour or sound throws here, and runCatching turns that into the Error
            // state below.
            val sunriseColor = fetchSuperContent.fetchById(params.colorId, ColorItem::class)
                ?: throw IllegalArgumentException("Valid Sunrise Color required")
            val alarmSound = fetchSuperContent.fetchById(params.soundId, SoundContent2::class)
                ?: throw IllegalArgumentException("Valid Alarm Sound Required")
            val defaultAlarm = getDefaultAlarmForRestoreIotQuiz(macAddress)

            // The alarm starts from the device's default, so any field not set here keeps its
            // default value; colour and sound keep their wrappers and only replace their content.
            // For example, hour 7 and minute 30 give today's date at 07:30.
            val alarm = defaultAlarm.copy(
                id = 0,
                active = false,
                enabled = true,
                sunriseEnabled = true,
                sunriseColor = defaultAlarm.sunriseColor.copy(content = sunriseColor),
                alarmSound = defaultAlarm.alarmSound.copy(content = alarmSound),
                schedule = defaultAlarm.schedule.copy(
                    startTime = localTimeOf(params.hour, params.minute).toDateTimeToday(),
                    daysOfWeek = WeekDaysBits.fromInt(params.days),
                ),
            )

            val device = params.ioTDevice.product
            // The routine is logged before the save, so a log entry is written even when the save
            // returns an error.
            logRoutineSaved.saveRoutineLog(
                product = device,
                routine = alarm,
                macAddress = macAddress,
                routineAction = EditMode.CREATE,
                editPhaseType = EditPhaseType.ALARM,
            )
            val result = createOrReplaceObvaLor.createOrReplace(alarm, true)
            mutableState.value = when (result) {
                UpdateResult.SUCCESS -> {
                    // The pending quiz flag is cleared only on success, so on any other result it
                    // stays pending.
                    clearPendingEvent(ScreenFlag.RESTORE_SUNRISE_ALARM_QUIZ)
                    UiState.Success
                }

                UpdateResult.TIMEOUT,
                UpdateResult.UNKNOWN_ERROR,
                UpdateResult.REQUIRES_STOPPING,
                UpdateResult.MINIMUM_ENABLED_LIMIT,
                UpdateResult.MAX_STEPS_ENABLED,
                UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
                -> UiState.Error

                // Overlapping steps get their own state so the UI can show a conflict instead of a
                // general error.
                UpdateResult.OVERLAPPING_STEPS -> UiState.Conflict
            }
        }
            .rethrowCancellation()
            .onFailure { e ->
                AppLogger.logError(e) { "Error creating alarm" }
                // Any exception thrown inside runCatching, including a failed fetch, ends in Error
                // rather than leaving the state at Loading.
                mutableState.value = UiState.Error
            }
    }

    sealed class UiState {
        object Loading : UiState()
        object Success : UiState()
        object Conflict : UiState()
        object Error : UiState()
    }
}
