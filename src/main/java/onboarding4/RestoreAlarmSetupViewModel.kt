/*
 * Lets the user pick a sunrise alarm time and days during restore onboarding, then saves that
 * alarm and, optionally, a morning routine. The screen state merges the device's default alarm,
 * loaded once per device MAC address, with the user's picks. saveRoutine copies the default alarm
 * with the chosen schedule, applies the chosen color and sound, and saves it. When a morning
 * channel is given, it also updates the first scheduled morning routine's steps. Save progress
 * goes through saveStatusFlow.
 */
package onboarding4

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.DeviceStateSource
import app.common.DaySchedule
import app.events.ClearPendingEvent
import co.vallenor.util.extensions.flowFromBlock
import app.onboarding.state.MorningRoutineSelectionParams
import app.routine.Alarm
import app.routine.MorningRoutine
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.UpdateResult
import app.util.kotlin.TimeOfDay
import app.util.kotlin.toDateTimeToday
import onboarding3.RestoreV4GetMorningRoutineStepsUseCase
import co.vallenor.rest.domain.model.ContentId.ContentfulContentId
import co.vallenor.rest.domain.model.ScreenFlag
import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class RestoreAlarmSetupViewModel(
    private val deviceManager: NightlightDeviceManager<*>,
    private val defaultSunriseAlarmRepository: DeviceStateSource,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val defaultMorningRoutineSteps: RestoreV4GetMorningRoutineStepsUseCase,
    private val clearPendingEvent: ClearPendingEvent,
) : ViewModel() {
    /**
     * A null status means idle. Any non-null value blocks saveRoutine until clearSaveStatus sets
     * it back to null.
     */
    sealed class SaveStatus {
        object Saving : SaveStatus()

        object Saved : SaveStatus()

        object Failed : SaveStatus()
    }

    /**
     * Stays null until the first collection has loaded the alarm, and also when the device has
     * none.
     */
    private val defaultAlarm: StateFlow<Alarm?> = flowFromBlock {
        defaultSunriseAlarmRepository.getDefaultAlarm(deviceManager.stateMachine.macAddress)
    }.stateIn(viewModelScope, SharingStarted.Lazily, null)

    /**
     * A null value means the user has not picked yet, so viewState falls back to the default alarm
     * and then to the constants.
     */
    private val selectedTime = MutableStateFlow<Pair<Int, Int>?>(null)
    private val selectedDays = MutableStateFlow<List<Boolean>?>(null)

    /**
     * For each field, a user pick wins over the device's alarm, which wins over the defaults. With
     * no pick and an alarm starting at 6:30, the time is 6 to 30. With neither, it is 7 to 0.
     */
    val viewState: StateFlow<ViewState> =
        combine(defaultAlarm, selectedTime, selectedDays) { alarm, selectedTime, selectedDays ->
            ViewState(
                selectedDays = selectedDays ?: alarm?.daysOfWeek?.days ?: DEFAULT_DAYS,
                selectedTime = selectedTime
                    ?: alarm?.startTime?.let { it.hour to it.minute }
                    ?: DEFAULT_TIME,
            )
        }.stateIn(viewModelScope, SharingStarted.Lazily, ViewState())

    private val saveStatus = MutableStateFlow<SaveStatus?>(null)
    val saveStatusFlow: StateFlow<SaveStatus?> = saveStatus

    /**
     * Call this after a save ends, as Saved or Failed, before another save can start.
     */
    fun clearSaveStatus() {
        saveStatus.value = null
    }

    /**
     * Setting Saving here also makes the next saveRoutine call return without saving until the
     * status is cleared.
     */
    fun markSaving() {
        saveStatus.value = SaveStatus.Saving
    }

    fun saveRoutine(selectionParams: MorningRoutineSelectionParams) {
        // Only start a save while no save status is set
        if (saveStatus.value != null) return

        viewModelScope.launch {
            saveStatus.value = SaveStatus.Saving

            // While the default alarm has not loaded, this reads it directly. A device with no
            // default alarm, or a failed read, ends the save as Failed.
            val currentAlarm = defaultAlarm.value
                ?: defaultSunriseAlarmRepository.getDefaultAlarm(deviceManager.stateMachine.macAddress)
                ?: run { saveStatus.value = SaveStatus.Failed; return@launch }
            // Reads the current view state rather than the raw picks, so the fallbacks from the
            // combine also apply here.
            val preferredTime = viewState.value.selectedTime.let { TimeOfDay(it.first, it.second) }
            val startTime = preferredTime.toDateTimeToday()

            val alarmWithSchedule = currentAlarm.copy(
                schedule = Alarm.TimeData(
                    startTime,
                    DaySchedule(viewState.value.selectedDays),
                ),
            )

            val selectedColorId = ContentfulContentId(selectionParams.alarmColorId)
            val selectedSoundId = ContentfulContentId(selectionParams.alarmSoundId)

            val newRoutine = defaultMorningRoutineSteps.applyContentOn(
                alarm = alarmWithSchedule,
                colorId = selectedColorId,
                soundId = selectedSoundId,
            )

            var result = createOrReplaceObvaLor.createOrReplace(newRoutine, true)
            if (result == UpdateResult.SUCCESS) clearPendingEvent(
                ScreenFlag.RESTORE_SUNRISE_ALARM_QUIZ,
            )

            // The morning routine step runs only after the alarm saved and a channel was chosen.
            // Its result replaces the alarm's, so the final status reflects the second save.
            if (result == UpdateResult.SUCCESS && selectionParams.morningChannelId != null) {
                val morningRoutine =
                    getAllScheduledRoutinesUseCase.invoke(MorningRoutine::class).first().firstOrNull()
                        ?: run { saveStatus.value = SaveStatus.Failed; return@launch }
                val steps = defaultMorningRoutineSteps.getMorningRoutineSteps(
                    channelId = ContentfulContentId(selectionParams.morningChannelId),
                    colorId = selectionParams.morningColorId?.let { ContentfulContentId(it) },
                )

                result = createOrReplaceObvaLor.createOrReplace(
                    morningRoutine.copy(
                        steps = steps,
                    ),
                    true,
                )

                if (result == UpdateResult.SUCCESS) clearPendingEvent(
                    ScreenFlag.RESTORE_V4_MORNING_ROUTINE_QUIZ,
                )
            }

            // Saved only when the last save attempted succeeded. A failed alarm save skips the
            // morning step and lands here as Failed.
            saveStatus.value =
                if (result == UpdateResult.SUCCESS) SaveStatus.Saved else SaveStatus.Failed
        }
    }

    fun setSelectedDays(selectedDays: List<Boolean>) {
        this.selectedDays.value = selectedDays
    }

    fun setSelectedTime(selectedTime: Pair<Int, Int>) {
        this.selectedTime.value = selectedTime
    }

    data class ViewState(
        val selectedDays: List<Boolean> = DEFAULT_DAYS,
        val selectedTime: Pair<Int, Int> = DEFAULT_TIME,
    )

    companion object {
        const val ROUTINE_LIMIT = 8

        private val DEFAULT_TIME = 7 to 0
        /**
         * Seven flags, one per day, with the first and last entries off.
         */
        private val DEFAULT_DAYS = listOf(false, true, true, true, true, true, false)
    }
}
