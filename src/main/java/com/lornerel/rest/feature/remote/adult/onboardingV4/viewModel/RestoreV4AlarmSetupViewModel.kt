/*
 * Lets the user choose the days and time of a sunrise alarm during onboarding, then saves it. The
 * device's default alarm is fetched as soon as the view model is created. It is combined with the
 * picker time and any days the user picked into viewState. saveRoutine copies the default alarm
 * with the chosen schedule and saves it, then saves the morning routine if a content id was given,
 * and publishes the outcome through saveStates. A save only starts while saveStates is null, so
 * after Success, Failure or markSaving, resetSaveState must be called before another save.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import app.routine.Alarm
import app.routine.MorningRoutine
import co.vallenor.rest.domain.repository.SunriseAlarmRepository
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.rest.usecase.onboarding.RestoreV4GetMorningRoutineStepsUseCase
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.util.extensions.flowFromBlock
import co.vallenor.util.kotlin.toAlarmTime
import co.vallenor.util.kotlin.toLocalTime
import com.lornerel.lib.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.composables.picker.TimePickerItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalTime
import app.common.DaySchedule
import selection.SoundSelectionParams
import app.formatting.format

class RestoreV4AlarmSetupViewModel(
    private val deviceManager: IoTNightlightDeviceManager<*>,
    private val defaultSunriseAlarmRepository: SunriseAlarmRepository,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val defaultMorningRoutineSteps: RestoreV4GetMorningRoutineStepsUseCase,
    private val clearPendingEvent: ClearPendingEvent
) : ViewModel() {

    companion object {
        // Monday to Friday
        private val DEFAULT_SELECTED_DAYS = listOf(false, true, true, true, true, true, false)
    }

    /**
     * This state is only the initial value of viewState. Its picker callback ignores its input, so
     * live picker changes come from timePickerState instead.
     */
    data class ViewState(
        val selectedDays: List<Boolean> = DEFAULT_SELECTED_DAYS,
        val selectedTimePickerState: TimePickerItem = TimePickerItem(
            toLocalTime(7, 0),
            StringSource.format(toLocalTime(7, 0))
        ) { _, _ -> }
    )

    /**
     * A null save state means idle, and saveRoutine only starts from idle.
     */
    sealed class SaveState {
        data object Saving : SaveState()
        data object Success : SaveState()
        data object Failure : SaveState()
    }

    /**
     * The fetch starts eagerly using the device id. The value stays null until the first result
     * arrives, and saveRoutine waits on that.
     */
    private val defaultAlarm = flowFromBlock {
        defaultSunriseAlarmRepository.fetchDefaultAlarm(
            deviceManager.device.id
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * The picker starts at 07:00. Its callback sends each change to setPickerTime, which keeps the
     * time and its formatted label together.
     */
    private val timePickerState = MutableStateFlow(
        TimePickerItem(
            toLocalTime(7, 0),
            StringSource.format(toLocalTime(7, 0))
        ) { hour, min -> setPickerTime(hour, min) }
    )
    /**
     * Null means the user has not picked any days yet, so viewState falls back to the alarm's days
     * or the weekday default.
     */
    private val selectedDays = MutableStateFlow<List<Boolean>?>(null)

    /**
     * For example, before any pick and before the alarm loads, the days shown are the weekday
     * default. Once the alarm arrives, its days replace them, until setSelectedDays is called.
     */
    val viewState: StateFlow<ViewState> = combine(
        defaultAlarm,
        timePickerState,
        selectedDays
    ) { alarm, timePicker, days ->
        // Days picked by the user win, then the default alarm's days, then weekdays
        ViewState(
            selectedDays = days ?: alarm?.daysOfWeek?.days ?: DEFAULT_SELECTED_DAYS,
            selectedTimePickerState = timePicker
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ViewState())

    private val mutableSaveStates = MutableStateFlow<SaveState?>(null)

    val saveStates: StateFlow<SaveState?> = mutableSaveStates

    /**
     * Returning to idle is required before saveRoutine will run again after a Success or Failure.
     */
    fun resetSaveState() {
        mutableSaveStates.value = null
    }

    /**
     * This sets Saving without starting a save, so any later saveRoutine call is ignored until
     * resetSaveState is called.
     */
    fun markSaving() {
        mutableSaveStates.value = SaveState.Saving
    }

    fun saveRoutine(selectionParams: SoundSelectionParams) {
        when (mutableSaveStates.value) {
            null -> {
                viewModelScope.launch {
                    mutableSaveStates.value = SaveState.Saving
                    // The default alarm fetch must have emitted before saving; while it is null
                    // this waits for its first emission to copy the schedule onto.
                    val alarm = defaultAlarm.value ?: defaultAlarm.filterNotNull().first()
                    // The time and days are read from viewState at save time, not when the
                    // coroutine was launched.
                    val time = viewState.value.selectedTimePickerState.time
                    // The result is a var because the morning routine save may replace it, so the
                    // final state reflects the last save attempted.
                    var result = createOrReplaceObvaLor.saveRoutine(
                        routine = defaultMorningRoutineSteps.applyContentOn(
                            obvaLor = alarm.copy(
                                schedule = Alarm.AlarmTimeData(
                                    toAlarmTime(LocalTime(time.hour, time.minute)),
                                    DaySchedule(viewState.value.selectedDays)
                                )
                            ),
                            selectedSoundId = ContentId.ContentfulContentId(selectionParams.soundId),
                            selectedSuperSoundContentId = ContentId.ContentfulContentId(selectionParams.superSoundContentId)
                        ),
                        fromOnboarding = true
                    )

                    // The alarm quiz event is cleared on the first success, even if the morning
                    // routine save later fails.
                    if (result is RoutineResult.SucceededResult) {
                        clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_SUNRISE_ALARM_QUIZ)
                    }

                    // The morning routine is saved only when the alarm save succeeded and a
                    // morning routine content id was passed in.
                    if (result is RoutineResult.SucceededResult && selectionParams.morningRoutineContentId != null) {
                        // This takes the first list the use case emits and the first
                        // MorningRoutine in it.
                        val morningRoutine = getAllScheduledRoutinesUseCase
                            .getScheduledRoutines(MorningRoutine::class)
                            .first()
                            .first()
                        result = createOrReplaceObvaLor.saveRoutine(
                            routine = morningRoutine.copy(
                                steps = defaultMorningRoutineSteps.fetchSuperContent(
                                    morningRoutineContentId = ContentId.ContentfulContentId(selectionParams.morningRoutineContentId!!),
                                    morningRoutineSuperContentId = selectionParams.morningRoutineSuperContentId?.let { ContentId.ContentfulContentId(it) }
                                )
                            ),
                            fromOnboarding = true
                        )
                        if (result is RoutineResult.SucceededResult) {
                            clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_V4_MORNING_ROUTINE_QUIZ)
                        }
                    }

                    // For example, if the alarm save succeeds but the routine save fails, the
                    // state is Failure even though the alarm was saved.
                    mutableSaveStates.value = when (result) {
                        is RoutineResult.SucceededResult -> SaveState.Success
                        else -> SaveState.Failure
                    }
                }
            }
            else -> {
                // Only save while idle
            }
        }
    }

    /**
     * Once this is set, viewState shows these days and ignores the default alarm's days.
     */
    fun setSelectedDays(selectedDays: List<Boolean>) {
        this.selectedDays.value = selectedDays
    }

    /**
     * For example, 6 and 30 become 06:30 with its formatted label. The update keeps the rest of
     * the picker item unchanged.
     */
    fun setPickerTime(hour: Int, min: Int) = timePickerState.update {
        val time = toLocalTime(hour, min)
        it.copy(time = time, label = StringSource.format(time))
    }
}
