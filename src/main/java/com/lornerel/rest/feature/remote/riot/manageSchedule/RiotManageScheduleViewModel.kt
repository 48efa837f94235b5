/*
 * Turns the device's scheduled routines into display rows and add-limits, and runs enable and
 * delete requests whose outcomes come back as actions in the same state. Routines from the use
 * case are filtered and sorted in scheduledRoutines and mapped to rows in rowsFlow. Both are
 * combined with loadingState and actionState into viewState. Each request launches a coroutine
 * that raises loadingState, calls one use case, lowers it, and stores a ViewAction. That action
 * stays in viewState until clearAction resets it.
 */
package com.lornerel.rest.feature.remote.riot.manageSchedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.EditMode
import app.analytics.RoutineSavedLogger
import app.content.library.GetNoSoundContent
import co.vallenor.util.extensions.combineFourFlows
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import logging.AppLogger
import app.riot.viewmodel.ScheduledItemRowContentWithId
import app.routine.AbstractCue
import app.routine.Bedtime
import app.routine.BedtimeBeacon
import app.routine.BaseRoutine
import app.routine.Program2
import app.routine.WakeBeacon
import app.routine4.IoTDevice
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.UpdateEnabledObvaLorUseCase
import app.obvalor.UpdateResult
import app.obvalor.UpdateScheduleFavoriteUseCase
import co.vallenor.rest.domain.Product
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import schedule.row.mapSceneRow
import schedule.row.mapScheduleItem
import schedule.row.mapSleepRoutine
import schedule.row.mapWakeSchedule

internal class RiotManageScheduleViewModel(
    private val iotDeviceInfo: IoTDevice,
    getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
    private val updateEnabledObvaLorUseCase: UpdateEnabledObvaLorUseCase,
    private val updateScheduleFavoriteUseCase: UpdateScheduleFavoriteUseCase,
    private val logRoutineSaved: RoutineSavedLogger,
    private val getNoSoundContent: GetNoSoundContent
) : ViewModel() {

    /**
     * Result of a finished request, exposed through ViewState.action. The resetSwipe callbacks are
     * only passed through; nothing in this class invokes them.
     */
    sealed class ViewAction {
        abstract val updateResult: UpdateResult

        data class SetEnabled(val id: Long, override val updateResult: UpdateResult) :
            ViewAction()

        data class DeleteSchedule(
            val id: Long,
            override val updateResult: UpdateResult,
            val resetSwipe: suspend () -> Unit
        ) : ViewAction()

        data class SwipeDelete(
            val id: Long,
            override val updateResult: UpdateResult,
            val resetSwipe: suspend () -> Unit
        ) : ViewAction()
    }

    /**
     * The defaults are the value before the first combined emission, so isLoading starts true. The
     * transform in viewState always sets it to false. isSaving mirrors loadingState.
     */
    data class ViewState(
        val scheduledItemRows: List<ScheduledItemRowContentWithId> = emptyList(),
        val allowScheduleSleep: Boolean = true,
        val allowAddBeacons: Boolean = true,
        val allowAddCustoms: Boolean = true,
        val isLoading: Boolean = true,
        val isSaving: Boolean = false,
        val action: ViewAction? = null
    )

    /**
     * Returns the MAC address, which is also what setEnabled passes as macAddress when logging.
     */
    val deviceName: String
        get() = iotDeviceInfo.macAddress

    /**
     * Throws when the device carries no known product.
     */
    val device: Product
        get() = requireNotNull(iotDeviceInfo.product) { "IoTDevice#product must not be null" }

    // Scheduled routines that have a schedule, ordered by start time
    val scheduledRoutines: Flow<List<BaseRoutine.ObvaLor2>> =
        getAllScheduledRoutinesUseCase(BaseRoutine::class)
            .map {
                // Keeps only ObvaLor2 routines with a non-null schedule. sortedWith is stable, so
                // routines with equal start times keep their incoming order.
                it.filterIsInstance<BaseRoutine.ObvaLor2>()
                    .filter { r -> r.schedule != null }
                    .sortedWith(StartTimeComparator)
            }

    /**
     * compareValues ranks null below any value. A routine whose schedule has no startTime
     * therefore sorts ahead of one starting at time 0.
     */
    private object StartTimeComparator : Comparator<BaseRoutine.ObvaLor2> {
        override fun compare(
            o1: BaseRoutine.ObvaLor2,
            o2: BaseRoutine.ObvaLor2
        ): Int = compareValues(
            o1.schedule?.startTime?.time,
            o2.schedule?.startTime?.time
        )
    }

    /**
     * Reads the current no-sound content once for each new routine list. A later change to
     * noSoundFlow alone does not rebuild the rows. Routine types not matched below produce no row.
     */
    private val rowsFlow: Flow<List<ScheduledItemRowContentWithId>> = scheduledRoutines.map { routines ->
        val noSound = getNoSoundContent.noSoundFlow.first()
        routines.mapNotNull { routine ->
            when (routine) {
                is WakeBeacon -> ScheduledItemRowContentWithId(
                    routine.id,
                    routine.mapWakeSchedule(
                        isEnabled = routine.isEnabled,
                        noSoundContent = noSound
                    )
                )
                is BedtimeBeacon -> ScheduledItemRowContentWithId(
                    routine.id,
                    routine.mapSceneRow(
                        isEnabled = routine.isEnabled,
                        noSoundContent = noSound
                    )
                )
                is Program2 -> ScheduledItemRowContentWithId(
                    routine.id, routine.mapScheduleItem(
                        isEnabled = routine.isEnabled
                    )
                )
                is AbstractCue.ScheduledCue -> {
                    // Only editable scheduled cues get a row; non-editable ones are dropped.
                    when (routine.isEditable) {
                        true -> ScheduledItemRowContentWithId(
                            routine.id,
                            routine.mapSleepRoutine(
                                isEnabled = routine.isEnabled
                            )
                        )
                        else -> null
                    }
                }
                else -> null
            }
        }
    }

    private val loadingState = MutableStateFlow(false)

    private val actionState = MutableStateFlow<ViewAction?>(null)

    /**
     * Limits are counted over scheduled routines only. For example, 15 Program2 entries make
     * allowAddCustoms false, while 14 leave it true. allowScheduleSleep is true only while no
     * editable scheduled cue exists. Eagerly starts collecting when the ViewModel is created, not
     * when the UI subscribes.
     */
    val viewState: StateFlow<ViewState> = combineFourFlows(
        scheduledRoutines,
        rowsFlow,
        loadingState,
        actionState,
        transform = { routines, rows, isSaving, action ->
            ViewState(
                allowScheduleSleep = routines
                    .none { it is AbstractCue.ScheduledCue && it.isEditable },
                allowAddCustoms = routines.filterIsInstance<Program2>().size < MAX_CUSTOMS,
                allowAddBeacons = routines.filterIsInstance<Bedtime>().size < MAX_BEACONS,
                isLoading = false,
                scheduledItemRows = rows,
                isSaving = isSaving,
                action = action
            )
        }
    ).stateIn(viewModelScope, SharingStarted.Eagerly, ViewState())

    fun clearAction() {
        actionState.value = null
    }

    fun onEnabledChanged(id: Long, enabled: Boolean, allowStop: Boolean) {
        AppLogger.debug { "Routine [$id] state change, isChecked: [$enabled]" }
        setEnabled(id, enabled, allowStop)
    }

    /**
     * The save is logged before the update runs and whatever its outcome. If no scheduled routine
     * has this id, nothing is logged but the update still runs.
     */
    private fun setEnabled(id: Long, enabled: Boolean, allowStop: Boolean) {
        viewModelScope.launch {
            scheduledRoutines
                .first()
                .filterIsInstance<BaseRoutine>()
                .firstOrNull { it.id == id }
                ?.also {
                    logRoutineSaved.saveRoutineLog(
                        product = device,
                        routine = it,
                        macAddress = deviceName,
                        routineAction = EditMode.EDIT,
                        paramsChanged = listOf("Enabled")
                    )
                }

            // runCatching also catches CancellationException. Failures for which
            // isRealCancellation holds are rethrown, so the coroutine ends there and skips the
            // loadingState reset and the action below.
            val result = runCatching {
                loadingState.value = true
                updateEnabledObvaLorUseCase(id, enabled, allowStop)
            }.normalizeFailure().onFailure {
                if (it.isRealCancellation()) throw it
            }
            loadingState.value = false
            val updateResult = result.getOrElse {
                // Plain cancellations are not logged
                if (it !is CancellationException || it is TimeoutCancellationException) {
                    AppLogger.error(it) { "Unable to save enabled flag ($enabled) for routine: $id" }
                }
                // Every remaining failure, whatever its type, is reported to the UI as
                // UNKNOWN_ERROR.
                UpdateResult.UNKNOWN_ERROR
            }
            actionState.value = ViewAction.SetEnabled(id, updateResult)
        }
    }

    /**
     * Returns the Job so the caller can wait on or cancel the delete. Unlike setEnabled, every
     * failure that is not rethrown is logged, including plain cancellations.
     */
    fun removeRoutine(id: Long, enabled: Boolean, resetFun: suspend () -> Unit): Job {
        return viewModelScope.launch {
            val result = runCatching {
                loadingState.value = true
                deleteObvaLorUseCase(id, enabled)
            }.normalizeFailure().onFailure {
                if (it.isRealCancellation()) throw it
            }
            loadingState.value = false
            val updateResult = result.getOrElse {
                AppLogger.error(it) { "Unable to remove routine: $id" }
                UpdateResult.UNKNOWN_ERROR
            }
            // SwipeDelete carries the caller's reset function so it can be run after the result is
            // handled.
            actionState.value = ViewAction.SwipeDelete(id, updateResult, resetFun)
        }
    }

    fun removeSleepSchedule(enabled: Boolean, resetFun: suspend () -> Unit): Job {
        return viewModelScope.launch {
            // Picks the first editable scheduled cue in start-time order.
            val sleepFavId = scheduledRoutines
                .map { items ->
                    items.firstOrNull { it is AbstractCue.ScheduledCue && it.isEditable }
                }.first()
                .let {
                    // If there is none, the coroutine ends with no loading change and no action.
                    it as? AbstractCue ?: return@launch
                }.id

            // Follows the same pattern as setEnabled, but favorite-schedule failures are always
            // logged and the result is posted as DeleteSchedule with the cue's id.
            runCatching {
                loadingState.value = true
                updateScheduleFavoriteUseCase(sleepFavId, enabled)
            }.normalizeFailure().onFailure {
                if (it.isRealCancellation()) throw it
            }.also { result ->
                loadingState.value = false
                result.getOrElse {
                    AppLogger.error(it) { "Unable to delete Sleep Favorite Schedule" }
                    UpdateResult.UNKNOWN_ERROR
                }.also { updateResult ->
                    actionState.value =
                        ViewAction.DeleteSchedule(sleepFavId, updateResult, resetFun)
                }
            }
        }
    }

    /**
     * Upper bounds checked in viewState; reaching the count disables adding more of that kind.
     */
    companion object {
        const val MAX_CUSTOMS = 15
        const val MAX_BEACONS = 10
    }
}
