/*
 * Loads a personalized sleep schedule and keeps the whole screen in one State flow. It lets the
 * user move every routine by changing the wake time, and turn single routines on or off. It then
 * saves the enabled routines as scheduled KidRoutines for the device. The save path is:
 * onAddSchedule checks the subscription, showing the paywall or going on to maybeSaveSchedule.
 * That step asks for confirmation when scheduled routines already exist, then
 * saveOrOverrideSchedule writes them. The result becomes either an error state or logging plus an
 * exit event. The UI triggers most actions through lambdas stored in State, bound to the private
 * methods once loading finishes.
 */
package com.lornerel.rest.personalizedschedule.ui.screen

import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.Step2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.KidRoutine
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.logging.LogPageDismissed
import co.vallenor.rest.usecase.logging.LogPageViewed
import co.vallenor.rest.usecase.logging.LogRoutineSaved
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.util.kotlin.TimeUtils
import com.lornerel.rest.base.payWall.Placement
import com.lornerel.rest.personalizedschedule.domain.GetPersonalizedSchedule
import com.lornerel.rest.personalizedschedule.domain.PersonalizedRoutine
import format.formatTime
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalTime
import app.ui5.ConsumableEvent
import app.common.DaySchedule
import settings.toPercent
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * All UI callbacks except onCloseScreen and onPageViewed are reached through lambdas in State, not
 * called directly.
 */
@Suppress("TooManyFunctions")
class PersonalizeSleepScheduleViewModel(
    private val ioTDevice: IoTDevice,
    private val getSubscriberInfo: GetSubscriberInfo,
    private val getPersonalizedSchedule: GetPersonalizedSchedule,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val fetchSuperContent: FetchSuperContent,
    private val logRoutineSaved: LogRoutineSaved,
    private val logPageViewed: LogPageViewed,
    private val logPageDismissed: LogPageDismissed,
) : ViewModel() {

    /**
     * Default values describe the screen before loading completes: no rows, save button disabled
     * and no-op callbacks. The init block replaces all of them.
     */
    data class State(
        val titleSource: StringSource = StringSource.EMPTY,
        val descriptionSource: StringSource = StringSource.EMPTY,
        val savingInProgress: Boolean = false,
        val paywall: PaywallPlacement? = null,
        val routines: List<ActionButton> = emptyList(),
        val events: ConsumableEvent<ScheduleExit>? = null,
        val wakeTimeState: WakeTimeState = WakeTimeState(),
        val addScheduleButtonEnabled: Boolean = false,
        val onAddSchedule: () -> Unit = {},
        val errorState: ErrorState? = null,
        val showReplaceExistingScheduleModalState: ReplaceScheduleModalState = ReplaceScheduleModalState(),
    ) {

        // A non-null ErrorState means a save failed and an error is showing. onDismiss sets it
        // back to null.
        data class ErrorState(
            val onDismiss: () -> Unit,
        )

        // hour and minute hold the currently chosen wake time. The 7:30 default lasts only until
        // loading replaces it with the first step's start time. visible controls whether the time
        // picker is shown.
        data class WakeTimeState(
            val hour: Int = 7,
            val minute: Int = 30,
            val onWakeTimeChanged: (hour: Int, minute: Int) -> Unit = { _, _ -> },
            val onDismiss: () -> Unit = {},
            val onAdjustTimeToRise: () -> Unit = {},
            val visible: Boolean = false,
        )
    }

    /**
     * Only this class writes the mutable flow. The UI observes the read-only stateFlow view.
     */
    internal val state = MutableStateFlow(State())
    val stateFlow = state.asStateFlow()

    init {
        // Loading runs asynchronously, so the UI first sees the default State.
        viewModelScope.launch {
            val personalizedSchedule = getPersonalizedSchedule.getSchedule()
            // Each row's toggle lambda captures its position. Row order must therefore stay equal
            // to step order, because toggleRoutine matches by index.
            val routineRows = personalizedSchedule.steps
                .mapIndexed { index, step -> toRoutineRow(step) { toggleRoutine(index) } }
            // The wake time comes from the first step, so the schedule must contain at least one
            // step; List.first throws on an empty list.
            val wakeTime = personalizedSchedule.steps.first().startTime
            // A fresh State is assigned instead of copying. Anything set before loading finished,
            // such as a visible paywall, is replaced.
            state.value = State(
                titleSource = personalizedSchedule.title,
                descriptionSource = personalizedSchedule.description,
                routines = routineRows,
                wakeTimeState = State.WakeTimeState(
                    hour = wakeTime.hour,
                    minute = wakeTime.minute,
                    onWakeTimeChanged = ::onWakeTimeChanged,
                    onDismiss = ::hideWakeTimePicker,
                    onAdjustTimeToRise = ::showWakeTimePicker,
                    visible = false,
                ),
                addScheduleButtonEnabled = true,
                onAddSchedule = ::onAddSchedule,
                showReplaceExistingScheduleModalState = ReplaceScheduleModalState(
                    confirm = ::confirmedReplaceSchedule,
                    dismiss = ::onReplaceScheduleDismissed,
                ),
            )
        }
    }

    /**
     * A non-null paywall tells the UI to show it. Purchasing resumes the save, and dismissing only
     * hides it.
     */
    private fun navigateToPaywall() {
        state.update {
            it.copy(
                paywall = PaywallPlacement(
                    placement = Placement.PersonalizedSchedulePlacement,
                    purchase = ::onPurchase,
                    dismiss = ::resetState,
                    viewSource = PageViewSource.EditPersonalizedSchedule,
                ),
            )
        }
    }

    /**
     * Clears only the paywall; rows, wake time and other flags keep their values.
     */
    private fun resetState() {
        state.update {
            it.copy(paywall = null)
        }
    }

    /**
     * Continues the same save path a premium user takes, without checking the subscription again.
     */
    internal fun onPurchase() {
        resetState()
        viewModelScope.launch { maybeSaveSchedule() }
    }

    internal fun onAddSchedule() {
        viewModelScope.launch {
            // The subscription is queried on every tap, so a purchase made elsewhere is picked up
            // on the next attempt.
            val hasPremium = getSubscriberInfo.hasPremiumSubscription()
            if (!hasPremium) {
                navigateToPaywall()
            } else {
                maybeSaveSchedule()
            }
        }
    }

    /**
     * Shifts every routine by the same number of minutes that the wake time moved. For example, if
     * the offset comes out as +30, a nap at 13:00 becomes 13:30 and a bedtime at 19:00 becomes
     * 19:30.
     */
    internal fun onWakeTimeChanged(hour: Int, minute: Int) {
        state.update { state ->
            // figure the difference and apply to steps
            val oldStartTime = LocalTime(state.wakeTimeState.hour, state.wakeTimeState.minute)
            val newStartTime = LocalTime(hour, minute)
            val differenceInMinutes = TimeUtils.differenceInMinutes(oldStartTime, newStartTime)

            // Choosing a time also closes the picker.
            val wakeTimeState = state.wakeTimeState.copy(hour = hour, minute = minute, visible = false)

            val newRoutines = state.routines.map { it ->
                it as RealPersonalizedScheduleRoutineRow
                val newStartTime = TimeUtils.plus(it.routine.startTime, differenceInMinutes.toDuration(DurationUnit.MINUTES))
                // Each routine subtype is its own data class, so each branch needs its own copy
                // call to change startTime.
                val newRoutine = when (val routine = it.routine) {
                    is PersonalizedRoutine.BedtimeRoutine -> routine.copy(startTime = newStartTime)
                    is PersonalizedRoutine.NapRoutine -> routine.copy(startTime = newStartTime)
                    is PersonalizedRoutine.WakeUpRoutine -> routine.copy(startTime = newStartTime)
                }
                // The label is rebuilt from the new start time so the displayed time matches the
                // stored one.
                it.copy(
                    routine = newRoutine,
                    label = StringSource.formatTime(newRoutine.startTime),
                )
            }
            state.copy(
                wakeTimeState = wakeTimeState,
                routines = newRoutines,
            )
        }
    }

    private fun hideWakeTimePicker() {
        state.update { state ->
            val wakeTimeState = state.wakeTimeState.copy(visible = false)
            state.copy(
                wakeTimeState = wakeTimeState,
            )
        }
    }

    private fun showWakeTimePicker() {
        state.update { state ->
            val wakeTimeState = state.wakeTimeState.copy(visible = true)
            state.copy(
                wakeTimeState = wakeTimeState,
            )
        }
    }

    /**
     * Flips enabled only on the row at index and leaves the others unchanged.
     */
    private fun toggleRoutine(index: Int) {
        state.update { state ->
            val newRoutines = state.routines.mapIndexed { indexUpdate, it ->
                if (index == indexUpdate) {
                    it as RealPersonalizedScheduleRoutineRow
                    it.copy(
                        enabled = !it.enabled,
                    )
                } else {
                    it
                }
            }
            // Saving is possible only while at least one row is enabled. Turning all rows off
            // disables the add button.
            state.copy(
                routines = newRoutines,
                addScheduleButtonEnabled = newRoutines.any { it.enabled },
            )
        }
    }

    /**
     * When any scheduled routine already exists, the confirmation modal is shown and nothing is
     * saved until confirmedReplaceSchedule runs.
     */
    private suspend fun maybeSaveSchedule() {
        val existingSchedules = hasExistingSchedules()
        if (existingSchedules) {
            state.update {
                it.copy(showReplaceExistingScheduleModalState = it.showReplaceExistingScheduleModalState.copy(visible = true))
            }
        } else {
            saveOrOverrideSchedule()
        }
    }

    private fun hideReplaceScheduleModal() {
        state.update {
            it.copy(showReplaceExistingScheduleModalState = it.showReplaceExistingScheduleModalState.copy(visible = false))
        }
    }

    private suspend fun hasExistingSchedules(): Boolean {
        // Only the first emission of the flow is used, and a null list counts as empty. Any
        // routine with a non-null schedule counts, whether active or not.
        val existingRoutines = getAllScheduledRoutinesUseCase.getScheduledRoutines(KidRoutine::class).first() ?: emptyList()
        return existingRoutines.any { it.schedule != null }
    }

    internal fun confirmedReplaceSchedule() {
        viewModelScope.launch {
            // The modal is hidden before saving, so it is gone while savingInProgress is set.
            hideReplaceScheduleModal()
            saveOrOverrideSchedule()
        }
    }

    private fun onReplaceScheduleDismissed() {
        hideReplaceScheduleModal()
    }

    private suspend fun saveOrOverrideSchedule() {
        // savingInProgress stays true across the read, the content fetches and the save call.
        state.update { it.copy(savingInProgress = true) }
        // Existing routines are read again at save time, not reused from hasExistingSchedules.
        val existingRoutines = getAllScheduledRoutinesUseCase.getScheduledRoutines(KidRoutine::class).first() ?: emptyList()
        // Old scheduled routines are written back with active set to false in the same save call.
        // They are turned off, not removed.
        val scheduledRoutinesToDeactivate = existingRoutines
            .filter { it.schedule != null } // is there are way just to get scheduled routines?
            .map { it.copy(active = false) }

        // Rows are taken from the current state, so the latest toggles and wake-time shifts are
        // saved. Rows of other types are skipped here, without an error.
        val routinesToSave = state.value.routines
            .filterIsInstance<RealPersonalizedScheduleRoutineRow>()

        val routines = routinesToSave.toKidRoutines()

        // Names of turned-off routines are collected only for the save log; null names are
        // dropped.
        val disabledRoutineNames = routinesToSave
            .filter { !it.enabled }
            .mapNotNull { it.routine.name }

        // created new routines, but set the active state to false on ones that already exist
        val routinesToUpdate = (scheduledRoutinesToDeactivate + routines.filter { it.isEnabled }).toTypedArray()
        // One call saves the deactivated old routines and the new ones together. The isEnabled
        // filter keeps every routine built by toKidRoutines, since each is created with isEnabled
        // true.
        val updateResult = createOrReplaceObvaLor.saveRoutines(*routinesToUpdate)

        // The flag is cleared whatever the result, before it is handled.
        state.update { it.copy(savingInProgress = false) }

        updateStateFromUpdateResult(
            saveResult = updateResult,
            disabledRoutineNames = disabledRoutineNames,
        )
    }

    /**
     * displayOrder is the position among enabled routines, counted before routines without steps
     * are dropped, so gaps can appear. For example, with enabled rows A, B and C where B yields no
     * steps, A gets order 0 and C gets order 2.
     */
    private suspend fun List<RealPersonalizedScheduleRoutineRow>.toKidRoutines(): List<KidRoutine> {
        return this
            .filter { it.enabled }
            .map { it.routine }
            .mapIndexedNotNull { index, routine ->
                val steps = routine.getStepsOrNull()?.takeIf { it.isNotEmpty() } ?: return@mapIndexedNotNull null
                // Each new routine gets id -1, is active, runs every day at the routine's start
                // time, and has the touch ring off.
                KidRoutine(
                    id = -1,
                    macAddress = ioTDevice.macAddress,
                    active = true,
                    name = routine.name,
                    displayOrder = index,
                    isEnabled = true,
                    steps = steps,
                    hasTouchRingEnabled = false,
                    schedule = KidRoutine.TimeData(
                        startTime = routine.startTime,
                        daysOfWeek = DaySchedule.everyDay(),
                    ),
                    type = when (routine) {
                        is PersonalizedRoutine.BedtimeRoutine -> KidRoutine.RoutineType.SLEEP
                        is PersonalizedRoutine.NapRoutine -> KidRoutine.RoutineType.SLEEP
                        is PersonalizedRoutine.WakeUpRoutine -> KidRoutine.RoutineType.WAKE
                    },
                )
            }
    }

    // Steps whose sound or color content can't be fetched are left out.
    private suspend fun PersonalizedRoutine.getStepsOrNull(): List<Step2>? {
        // A bedtime routine gives up to two steps, wind-down then sleep, while nap and wake give
        // at most one. The list can be empty, which the caller treats like null.
        return when (this) {
            is PersonalizedRoutine.BedtimeRoutine -> listOfNotNull(
                windDownStep.deriveStepOrNull(),
                sleepStep.deriveStepOrNull(),
            )

            is PersonalizedRoutine.NapRoutine -> listOfNotNull(
                napStep.deriveStepOrNull(),
            )

            is PersonalizedRoutine.WakeUpRoutine -> listOfNotNull(
                wakeStep.deriveStepOrNull(),
            )
        }
    }

    /**
     * The step takes its name, brightness, volume and duration from the spec. The sound content
     * fetched from the spec's key decides the step type.
     */
    private suspend fun PersonalizedRoutine.StepSpec.deriveStepOrNull(): Step2? {
        // Sound and color are both required; without either there is no step.
        val soundContent = fetchSuperContent.fetchContent(soundKey, SoundContent2::class)
        // The color is fetched even when the sound fetch already returned null; the two fetches
        // run one after the other.
        val colorContent = fetchSuperContent.fetchContent(colorKey, ColorItem::class)
        if (soundContent == null || colorContent == null) {
            return null
        }
        return Step2(
            name = name,
            isEnabled = true,
            colorStep = colorContent.toColorStep(brightness),
            soundStep = soundContent.toSoundStep(volume),
            duration = duration.toLightDuration(),
            stepType = ContentIdConverter.toStepType(soundContent),
        )
    }

    /**
     * Color content marked off becomes a step with isOn false and no brightness. Otherwise the
     * float brightness is converted with toPercent.
     */
    private fun ColorItem.toColorStep(brightness: Float): StepColor2 {
        return if (this.isOff) {
            StepColor2(this, isOn = false)
        } else {
            StepColor2(this, brightness = brightness.toPercent(), isOn = true)
        }
    }

    /**
     * Silent sound content becomes a step with isOn false and no volume. Otherwise the float
     * volume is converted with toPercent.
     */
    private fun SoundContent2.toSoundStep(volume: Float): StepSound2 {
        return if (this.isSilent) {
            StepSound2(sound = this, isOn = false)
        } else {
            StepSound2(sound = this, volume = volume.toPercent(), isOn = true)
        }
    }

    /**
     * Passed as the callback to ConsumableEvent and sets events back to null.
     */
    private fun clearEvents() {
        state.update {
            it.copy(events = null)
        }
    }

    /**
     * Leaving without saving logs the dismissal and emits a Discarded exit.
     */
    fun onCloseScreen() {
        viewModelScope.launch {
            logExitThenEmitExitNavigationEvent(
                savedSchedule = false,
            )
        }
    }

    /**
     * Logs the saved schedule and navigates away, or shows an error when saving did not succeed.
     */
    private fun updateStateFromUpdateResult(
        saveResult: RoutineResult,
        disabledRoutineNames: List<String>,
    ) {
        // Every result other than NoChange and Succeeded is treated as a failure, including
        // Started and InProgress. The screen stays open with the error shown.
        when (saveResult) {
            RoutineResult.IdleResult,
            RoutineResult.StartedResult,
            RoutineResult.InProgressResult,
            RoutineResult.CancelledResult,
            RoutineResult.FailedResult,
            RoutineResult.SkippedResult,
            RoutineResult.TimedOutResult,
            -> {
                state.update {
                    it.copy(
                        errorState = State.ErrorState(
                            onDismiss = { clearErrorState() },
                        ),
                    )
                }
            }
            RoutineResult.NoChangeResult -> {
                // NoChange counts as a successful save: it is logged with a null routine and exits
                // as Saved.
                viewModelScope.launch {
                    logRoutineSaved.log(
                        hbProduct = ioTDevice.hbProduct,
                        routine = null,
                        macAddress = ioTDevice.macAddress,
                        disabledRoutineNames = disabledRoutineNames,
                    )
                    logExitThenEmitExitNavigationEvent(
                        savedSchedule = true,
                    )
                }
            }
            is RoutineResult.SucceededResult -> {
                // A new coroutine is launched because this function is not suspending, while
                // logging and the exit are.
                viewModelScope.launch {
                    logRoutineSaved.log(
                        hbProduct = ioTDevice.hbProduct,
                        routine = saveResult.routine,
                        macAddress = ioTDevice.macAddress,
                        disabledRoutineNames = disabledRoutineNames,
                    )
                    logExitThenEmitExitNavigationEvent(
                        savedSchedule = true,
                    )
                }
            }
        }
    }

    private fun clearErrorState() {
        state.update { it.copy(errorState = null) }
    }

    /**
     * Both the close path and the save paths go through here, so the page dismissal is logged
     * before every exit event.
     */
    private suspend fun logExitThenEmitExitNavigationEvent(savedSchedule: Boolean) {
        logPageDismissed.log(
            hbProduct = ioTDevice.hbProduct,
            macAddress = ioTDevice.macAddress,
            pageType = PageType.EDIT_PERSONALIZED_SCHEDULE,
        )
        // The exit event carries Saved or Discarded, with clearEvents as its callback, which sets
        // events back to null.
        state.update {
            it.copy(
                events = ConsumableEvent(
                    if (savedSchedule) {
                        ScheduleExit.Saved
                    } else {
                        ScheduleExit.Discarded
                    },
                ) {
                    clearEvents()
                },
            )
        }
    }

    /**
     * Logs the page view for this page type and device product.
     */
    fun onPageViewed() {
        viewModelScope.launch {
            logPageViewed.logPageViewedWithId(
                pageType = PageType.EDIT_PERSONALIZED_SCHEDULE,
                hbProduct = ioTDevice.hbProduct,
            )
        }
    }
}
