/*
 * Builds the state for a kid routine list screen. The selected day and display type are stored in
 * SavedStateHandle as enum names, parsed back into typed flows, and passed to
 * createGenerateKidStepCards along with the routine use cases and device playback state. The
 * result is held as a StateFlow in viewModelScope that starts at Loading. selectDay and
 * selectDisplayType only write the saved keys, so the UI updates through those flows.
 */
package app.routine2

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.TabTapLogger
import app.analytics.TabTapLogger.TabType
import app.api.FeatureToggleRepository
import app.common.ContextCoroutineScope
import app.content.playback.PlayObvaLor
import app.prompts.ShouldShowLowBattery
import app.obvalor.CreateRoutineShareToken
import app.obvalor.DeleteZalteLio
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.DisableOrEnableZalteLio
import app.obvalor.GetScheduleOfRoutines
import app.obvalor.GetTouchRingRoutines
import app.obvalor.ReorderRoutine
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import obleza.KidRoutineListState
import obleza.KidRoutineListState.Content.DisplayType
import kid.routine.list.GenerateKidStepCardUseCases
import kid.routine.list.createGenerateKidStepCards
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import obvalor.validation.IsUnderMaxAllowedSteps
import java.time.DayOfWeek
import java.time.LocalDate

class KidRoutineListViewModel(
    initialDisplayType: DisplayType,
    private val savedStateHandle: SavedStateHandle,
    getScheduleOfRoutines: GetScheduleOfRoutines,
    getTouchRingRoutines: GetTouchRingRoutines,
    playObvaLor: PlayObvaLor,
    private val deleteZalteLio: DeleteZalteLio,
    deleteObvaLor: DeleteObvaLorUseCase,
    private val disableOrEnableZalteLio: DisableOrEnableZalteLio,
    private val reorderRoutine: ReorderRoutine,
    deviceScopedCoroutineScope: ContextCoroutineScope,
    deviceStateEmitter: DeviceState,
    isUnderMaxAllowedSteps: IsUnderMaxAllowedSteps,
    shouldShowLowBattery: ShouldShowLowBattery,
    product: Product,
    private val logKidHomeTabTapped: TabTapLogger,
    createRoutineShareToken: CreateRoutineShareToken,
    debugOptionsRepository: FeatureToggleRepository
) : ViewModel() {
    /**
     * Turns the saved day-name string flow into a DayOfWeek flow by wrapping each downstream
     * collector in a SelectedDayCollector. It is cold, so each collect starts a new upstream
     * collection.
     */
    class SelectedDayFlow(private val upstream: Flow<String>) : Flow<DayOfWeek> {
        override suspend fun collect(collector: FlowCollector<DayOfWeek>) = upstream.collect(SelectedDayCollector(collector))
    }

    // Parses the saved day name, falling back to today when it can't be parsed.
    class SelectedDayCollector<T>(private val collector: FlowCollector<DayOfWeek>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // The cast expects the upstream to emit strings; a non-String value throws
            // ClassCastException instead of falling back.
            val day = value as String
            val selectedDay = try {
                DayOfWeek.valueOf(day)
            } catch (e: IllegalArgumentException) {
                null
            } ?: LocalDate.now().dayOfWeek
            collector.emit(selectedDay)
        }
    }

    /**
     * When the key has never been set, getStateFlow stores today's name as its value. That default
     * is fixed when the ViewModel is created.
     */
    private val selectedDay: Flow<DayOfWeek> =
        SelectedDayFlow(savedStateHandle.getStateFlow("SELECTED_DAY", LocalDate.now().dayOfWeek.name))

    /**
     * Uses the same wrapping pattern as SelectedDayFlow, and carries the fallback through to each
     * collector.
     */
    class DisplayTypeFlow(private val upstream: Flow<String>, private val fallBack: DisplayType) : Flow<DisplayType> {
        override suspend fun collect(collector: FlowCollector<DisplayType>) = upstream.collect(DisplayTypeCollector(collector, fallBack))
    }

    // Parses the saved display type name, falling back to the initial type when it can't be parsed.
    class DisplayTypeCollector<T>(private val collector: FlowCollector<DisplayType>, private val fallBack: DisplayType) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val type = value as String
            val displayType = try {
                DisplayType.valueOf(type)
            } catch (e: IllegalArgumentException) {
                null
            } ?: fallBack
            collector.emit(displayType)
        }
    }

    /**
     * The DISPLAY_TYPE key must match the key written in selectDisplayType. If only one is
     * renamed, tab changes never reach this flow.
     */
    private val displayType: Flow<DisplayType> =
        DisplayTypeFlow(savedStateHandle.getStateFlow("DISPLAY_TYPE", initialDisplayType.name), initialDisplayType)

    /**
     * Bundles the routine use cases so the card generator receives them as a single argument.
     */
    private val actions: GenerateKidStepCardUseCases = GenerateKidStepCardUseCases(
        getScheduleOfRoutines = getScheduleOfRoutines,
        getTouchRingRoutines = getTouchRingRoutines,
        playObvaLor = playObvaLor,
        disableOrEnableZalteLio = disableOrEnableZalteLio,
        deleteZalteLio = deleteZalteLio,
        reorderRoutine = reorderRoutine,
        deleteObvaLor = deleteObvaLor,
        createRoutineShareToken = createRoutineShareToken
    )

    /**
     * Eager sharing starts collecting as soon as the ViewModel exists, even before any UI
     * collector. Observers see Loading until the generator emits its first state.
     */
    val uiState: StateFlow<KidRoutineListState> = createGenerateKidStepCards(
        product = product,
        useCases = actions,
        deviceScopedCoroutineScope = deviceScopedCoroutineScope,
        selectedDay = selectedDay,
        displayType = displayType,
        playingRoutine = deviceStateEmitter.playingRoutine,
        isUnderMaxAllowedSteps = isUnderMaxAllowedSteps,
        shouldShowLowBattery = shouldShowLowBattery,
        debugOptionsRepository = debugOptionsRepository
    ).stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        KidRoutineListState.Loading
    )

    fun selectDisplayType(type: DisplayType) {
        // Logs the tab tap before saving it. The when is an expression, so it must cover every
        // DisplayType, and each new entry needs a TabType mapping here.
        logKidHomeTabTapped.logTabTapped(
            when (type) {
                DisplayType.Schedule -> TabType.SCHEDULE_TAB
                DisplayType.TouchRing -> TabType.TOUCH_RING_TAB
            }
        )
        // Writing the name makes the DISPLAY_TYPE state flow emit again, and the new value reaches
        // uiState through DisplayTypeFlow.
        savedStateHandle["DISPLAY_TYPE"] = type.name
    }

    fun selectDay(day: DayOfWeek) {
        // Writing the name makes the SELECTED_DAY state flow emit again, and the new day reaches
        // uiState through SelectedDayFlow.
        savedStateHandle["SELECTED_DAY"] = day.name
    }

}
