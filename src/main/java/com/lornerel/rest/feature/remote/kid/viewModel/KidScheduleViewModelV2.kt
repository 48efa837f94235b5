/*
 * Backs the kid schedule screen by merging six flows into one KidScheduleState: the routine list
 * state, the device name, the child-lock flag, whether any routines exist, a pending navigation
 * event and a prompt. Routine loading and routine actions go through
 * KidRoutineListStateInfoSupport, which reads the selected weekday from saved state. Screen
 * callbacks (day selection, the plus button, onAction) write into the private flows, and any
 * change there makes the combined state emit again. Prompts and navigation events each occupy a
 * single slot, so a new one replaces any that is still pending.
 */
package com.lornerel.rest.feature.remote.kid.viewModel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.stringSourceOf
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.usecase.device.CheckIfKidsIASupportedUseCase
import app.content.playback.PlayObvaLor
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.GetScheduleOfRoutines
import app.obvalor.GetTouchRingRoutines
import app.obvalor.ReorderRoutine
import co.vallenor.rest.usecase.obvalor.validation.IsOverMaxAllowedSteps
import co.vallenor.util.extensions.combineSixFlows
import co.vallenor.util.kotlin.today
import co.vallenor.android.utils.viewState.savedStateFlow

import com.lornerel.rest.R
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.feature.remote.kid.composables.KidScheduleState
import com.lornerel.rest.feature.remote.kid.viewModel.helper.KidRoutineListStateInfoSupport
import com.lornerel.rest.feature.remote.kid.viewModel.helper.ListSource
import com.lornerel.rest.feature.remote.kid.viewModel.helper.RoutineListSource
import com.lornerel.rest.feature.settings.usecase.ChildLockState
import com.lornerel.rest.feature.settings.usecase.ObserveChildLockState

import com.lornerel.lib.domain.model.iot.IoTDevice

import app.common.ContextCoroutineScope

import app.ui5.ConsumableEvent

import schedule.DaySelector
import schedule.RoutineAction
import schedule.RoutineScheduleState

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn

import kotlinx.datetime.LocalDate

class KidScheduleViewModelV2(
    savedStateHandle: SavedStateHandle,
    getScheduleOfRoutines: GetScheduleOfRoutines,
    getTouchRingRoutines: GetTouchRingRoutines,
    playObvaLor: PlayObvaLor,
    deleteRoutine: DeleteObvaLorUseCase,
    createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    reorderRoutine: ReorderRoutine,
    private val overMaxAllowedSteps: IsOverMaxAllowedSteps,
    observeChildLockState: ObserveChildLockState,
    private val deviceScopedCoroutineScope: ContextCoroutineScope,
    deviceStateEmitter: DeviceStateEmitter,
    private val ioTDevice: IoTDevice,
    private val checkIfKidsIASupported: CheckIfKidsIASupportedUseCase,
    ) : ViewModel() {

    /**
     * Built once from the injected routine use cases and shared with routineListStateInfo, so
     * every routine load and action goes through this object.
     */
    private val routineActions = RoutineListSource(
        getScheduleOfRoutines,
        getTouchRingRoutines,
        playObvaLor,
        createOrReplaceObvaLor,
        deleteRoutine,
        reorderRoutine,
    )

    /**
     * Stored under "SELECTED_DAY" and starting from today's weekday. It is read by the DaySource
     * below and written by the day selector's callback.
     */
    private val selectedDay = savedStateHandle.savedStateFlow("SELECTED_DAY", LocalDate.today().dayOfWeek)
    /**
     * Null means no event is pending. At most one event is held, and the screen receives it as a
     * zero- or one-element list.
     */
    private val navigationEvents = MutableStateFlow<ConsumableEvent<KidRemoteNavigationEvent>?>(null)
    /**
     * An explicit prompt that takes priority over the loaded state's defaultPrompt(). Null falls
     * back to that default.
     */
    private val prompt = MutableStateFlow<Prompt?>(null)

    private fun clearPrompt() {
        prompt.value = null
    }

    private fun setPrompt(newPrompt: Prompt) {
        prompt.value = newPrompt
    }

    private fun postNavigationEvent(event: KidRemoteNavigationEvent) {
        // Once consumed, the event is cleared unless a newer one has replaced it.
        navigationEvents.value = ConsumableEvent(event) { navigationEvents.compareAndSet(this, null) }
    }

    /**
     * Locked only when a Loaded state carries an app state update whose turn-on mode simplifies to
     * on. Every other state, and any null along the chain, counts as unlocked. Starting eagerly
     * with false means the first combined state shows the screen as unlocked.
     */
    private val isChildLocked =
        observeChildLockState().map { state ->
            when (state) {
                is ChildLockState.Loaded -> state.appStateUpdate()?.turnOnMode()?.simplifiesToOn ?: false
                else -> false
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Given the same selectedDay flow through DaySource, so picking another day changes which
     * routines it emits.
     */
    private val routineListStateInfo = KidRoutineListStateInfoSupport(
        routineActions,
        ListSource.DaySource(selectedDay),
        deviceStateEmitter,
        deviceScopedCoroutineScope,
        ioTDevice.hbProduct,
    )

    /**
     * Runs in the device-scoped scope rather than viewModelScope. Exactly one of two results
     * happens: the max-steps prompt, which clears itself on dismiss, or AddRoutine navigation.
     */
    private fun plusButtonClicked() {
        deviceScopedCoroutineScope.launch {
            if (overMaxAllowedSteps(ioTDevice)) {
                setPrompt(Prompt.MaxStepsReached(onDismiss = ::clearPrompt))
            } else {
                postNavigationEvent(KidRemoteNavigationEvent.AddRoutine)
            }
        }
    }

    /**
     * A posted or cleared navigation event pushes a new state, which carries the pending event in
     * navigationEvents for the screen to hand on.
     */
    val state: StateFlow<KidScheduleState> =
        combineSixFlows(routineListStateInfo.state,
            deviceStateEmitter.getDeviceName(),
            isChildLocked,
            getScheduleOfRoutines().mapLatest {
                // Only a Success with at least one day counts as having routines. Loading and
                // failure states count as none, and distinctUntilChanged drops repeated values.
                when (it) {
                    is GetScheduleOfRoutines.RoutinesState.Success -> it.days.isNotEmpty()
                    else -> false
                }
            }.distinctUntilChanged(),
            navigationEvents, prompt,
        ) { routineState, deviceName, isLocked, hasRoutines, navigationEvent, prompt ->
            val loaded = routineState as? RoutineScheduleState.Loaded
            val headerItem = loaded?.headerItem
            // A Loaded state gets the explicit prompt or its default prompt. Any other state
            // passes through unchanged.
            val state = loaded?.copy(prompt = prompt ?: loaded.defaultPrompt()) ?: routineState
            val deviceNameSource = deviceName.stringSourceOf()
            // For example, a product that supports kids IA with no routines yet hides the
            // selector. If routines exist, or the product is unsupported, the selector is shown
            // with the current day.
            val daySelector = if (
                checkIfKidsIASupported.isSupported(ioTDevice.hbProduct) &&
                hasRoutines == false
            ) {
                DaySelector.Content.Item.Hidden
            } else {
                DaySelector.Content.Item.Visible(
                    selectedDay = selectedDay.value,
                    today = LocalDate.today().dayOfWeek,
                    onDaySelected = { selectedDay.value = it })
            }

            // A null headerItem is dropped, so topBarItems holds either one entry or two.
            KidScheduleState(
                state = state,
                isLocked = isLocked,
                deviceName = deviceNameSource,
                title = StringSource.fromResource(R.string.schedule),
                topBarItems = listOfNotNull(headerItem, daySelector),
                onPlusButtonClicked = ::plusButtonClicked,
                daySelector = daySelector,
                navigationEvents = listOfNotNull(navigationEvent),
            )
        }.stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            KidScheduleState(),
        )

    /**
     * All routine actions are delegated, so routine state changes reach this screen only through
     * routineListStateInfo.state.
     */
    fun onAction(action: RoutineAction) {
        routineListStateInfo.handleAction(action)
    }
}
