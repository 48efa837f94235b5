/*
 * Shows one IoT device's scheduled cues as rows and applies edits to them: enabling or disabling a
 * cue, deleting one, deleting the editable sleep schedule and reordering. Each edit launches in
 * viewModelScope, sets isSaving to true, calls one use case, turns any non-cancellation failure
 * into UpdateResult.UNKNOWN_ERROR, sets isSaving back to false and publishes a JalteMexAction with
 * the result. viewState combines the sorted cues, isSaving and the pending action into one
 * ViewState. Delete and reorder actions carry the caller's reset callback so the view can undo the
 * swipe or drag, and an action stays in the state until clearAction or a later edit replaces it.
 */
package app.riot.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.EditMode
import app.analytics.RoutineSavedLogger
import app.device3.TimedExecutor
import co.vallenor.util.extensions.combineThreeFlows
import co.vallenor.util.extensions.rethrowCancellation
import app.logging.Logger
import app.routine.AbstractCue
import app.routine.convertFavorite
import app.routine4.IoTDevice
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.ReorderScheduledRoutines
import app.obvalor.UpdateEnabledObvaLorUseCase
import app.obvalor.UpdateResult
import app.obvalor.UpdateScheduleFavoriteUseCase
import co.vallenor.rest.domain.Product
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import schedule.row.mapSleepSchedule
import java.util.concurrent.CancellationException

/**
 * The routines use case is a plain constructor parameter and is not stored, because it is called
 * only once, when the class is created.
 */
class JalteMexViewModel internal constructor(
    private val iotDeviceInfo: IoTDevice,
    private val withLockByConnectionScope: TimedExecutor,
    getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val updateEnabledObvaLorUseCase: UpdateEnabledObvaLorUseCase,
    private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
    private val reorderScheduledRoutines: ReorderScheduledRoutines,
    private val updateScheduleFavoriteUseCase: UpdateScheduleFavoriteUseCase,
    private val logRoutineSaved: RoutineSavedLogger,
) : ViewModel() {

    /**
     * Called a single time with AbstractCue::class; sortedRoutines and deleteSleepSchedule both
     * read from this one flow.
     */
    private val scheduledRoutines = getAllScheduledRoutinesUseCase(
        type = AbstractCue::class
    )

    /**
     * Orders by displayOrder alone; because sortedWith is stable, cues with equal displayOrder
     * keep the order the use case emitted them in.
     */
    private class FavoriteNameComparator : Comparator<AbstractCue> {
        override fun compare(a: AbstractCue, b: AbstractCue): Int = compareValues(a.displayOrder, b.displayOrder)
    }

    /**
     * Every emission from the use case is sorted again, so rows always follow displayOrder, for
     * example orders 2, 0, 1 become 0, 1, 2.
     */
    val sortedRoutines: Flow<List<AbstractCue>> = scheduledRoutines.map { it.sortedWith(FavoriteNameComparator()) }

    val deviceId: String get() = iotDeviceInfo.macAddress
    /**
     * Throws IllegalArgumentException when the device has no product; setEnabled reads this before
     * any update, so in that case its coroutine ends before the use case is called.
     */
    val deviceDetails: Product get() = requireNotNull(iotDeviceInfo.product) { "IoTDevice has no product" }

    /**
     * Shared by all edit methods: each sets it to true before its work and to false after it.
     */
    private val isSaving = MutableStateFlow(false)
    /**
     * Holds the outcome of the last edit so the view can react to it, such as a reset callback or
     * a failed result.
     */
    private val action = MutableStateFlow<JalteMexAction?>(null)
    fun clearAction() {
        action.value = null
    }

    /**
     * With SharingStarted.Eagerly the state is built as soon as the ViewModel exists and shows the
     * ViewState() defaults until the first values arrive. With 14 cues allowAddFavorite is true;
     * with 15 or more it is false.
     */
    val viewState: StateFlow<ViewState> = combineThreeFlows(
        sortedRoutines,
        isSaving,
        action,
    ) { routines, saving, currentAction ->
        ViewState(
            scheduledItemRows = routines.map { routine ->
                ScheduledItemRowContentWithId(
                    routine.id,
                    routine.convertFavorite().mapSleepSchedule(isEnabled = routine.isEnabled),
                )
            },
            // no more than 15 favorites may be added
            allowAddFavorite = routines.size < 15,
            isSaving = saving,
            action = currentAction,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ViewState())

    /**
     * Looks up the cue in the current sorted list only to write the log entry; the update itself
     * uses id directly.
     */
    fun setEnabled(id: Long, enabled: Boolean, isDefaultSchedule: Boolean) {
        viewModelScope.launch {
            isSaving.value = true

            // log the enabled/disabled change
            val product = deviceDetails
            // An id no longer in the current list is not logged.
            // The log entry is written before the update and whatever its result.
            sortedRoutines.first().firstOrNull { it.id == id }?.let { scheduleItem ->
                logRoutineSaved.saveRoutineLog(
                    product = product,
                    routine = scheduleItem,
                    macAddress = deviceId,
                    routineAction = EditMode.EDIT,
                    paramsChanged = listOf("Enabled"),
                )
            }

            // A plain cancellation is not logged, but a TimeoutCancellationException is, since it
            // is also a CancellationException; either way the result becomes UNKNOWN_ERROR.
            val updateResult = runCatching {
                updateEnabledObvaLorUseCase(
                    routineId = id,
                    isEnabled = enabled,
                    allowStopping = isDefaultSchedule,
                )
            }.rethrowCancellation().getOrElse { e ->
                if (e !is CancellationException || e is TimeoutCancellationException) {
                    Logger.logDebug(e) {
                        "Unable to save enabled flag ($enabled) for favorite: $id"
                    }
                }
                UpdateResult.UNKNOWN_ERROR
            }

            // Runs after both success and a caught failure, so the saving indicator is cleared
            // once the result is known.
            isSaving.value = false

            action.value = JalteMexAction.SetEnabled(
                id = id,
                updateResult = updateResult,
            )
        }
    }

    /**
     * Works like setEnabled but writes no log entry and hands resetFun to the action so the swiped
     * row can be restored.
     */
    fun remove(id: Long, isDefaultSchedule: Boolean, resetFun: suspend () -> Unit) {
        viewModelScope.launch {
            isSaving.value = true

            val updateResult = runCatching {
                deleteObvaLorUseCase(
                    routineId = id,
                    allowStopping = isDefaultSchedule,
                )
            }.rethrowCancellation().getOrElse { e ->
                if (e !is CancellationException || e is TimeoutCancellationException) {
                    Logger.logDebug(e) { "Unable to swipe to delete favorite ($id)" }
                }
                UpdateResult.UNKNOWN_ERROR
            }

            isSaving.value = false

            action.value = JalteMexAction.SwipeDelete(
                id = id,
                updateResult = updateResult,
                resetSwipe = resetFun,
            )
        }
    }

    /**
     * The schedule is the first editable cue in unsorted use case order. If no cue is editable,
     * first throws NoSuchElementException before the update is attempted.
     */
    fun deleteSleepSchedule(isDefaultSchedule: Boolean, resetFun: suspend () -> Unit) {
        viewModelScope.launch {
            isSaving.value = true
            val sleepSchedule = scheduledRoutines
                    .map { it.first { item -> item.isEditable } }
                    .first()

            val updateResult = runCatching {
                // This path calls the schedule favorite update use case with the schedule's id
                // rather than the delete use case.
                updateScheduleFavoriteUseCase(
                    routineId = sleepSchedule.id,
                    allowStoppingIfPlaying = isDefaultSchedule,
                )
            }.rethrowCancellation().getOrElse { e ->
                if (e !is CancellationException || e is TimeoutCancellationException) {
                    Logger.logDebug(e) {
                        "Unable to swipe to delete sleep favorite schedule"
                    }
                }
                UpdateResult.UNKNOWN_ERROR
            }

            isSaving.value = false

            action.value = JalteMexAction.DeleteSchedule(
                id = sleepSchedule.id,
                updateResult = updateResult,
                resetSwipe = resetFun,
            )
        }
    }

    /**
     * isSaving is set only after the lock is taken. When the list is missing or the move changes
     * nothing, the block returns null, and that null is written to action, which also clears any
     * earlier pending action.
     */
    fun reorder(from: Int, to: Int, resetFun: suspend () -> Unit) {
        viewModelScope.launch {
            val reorderAction = runCatching {
                // Only allow one reorder operation at a time.
                withLockByConnectionScope.runSuspend {
                    isSaving.value = true
                    // The null result here ends only the locked block, not the coroutine, so
                    // isSaving is still reset below.
                    val currList = sortedRoutines.firstOrNull() ?: return@runSuspend null
                    performActualReorder(currList, from, to, resetFun)
                }
            }.rethrowCancellation().getOrElse { e ->
                handleReorderError(e, resetFun)
            }
            isSaving.value = false
            action.value = reorderAction
        }
    }

    /**
     * Returns null, with no call to the use case, when the move leaves every position with the
     * same id as before; from equal to to is such a case.
     */
    private suspend fun performActualReorder(
        currList: List<AbstractCue>,
        from: Int,
        to: Int,
        resetFun: suspend () -> Unit,
    ): JalteMexAction.Reorder? {
        val list = currList.toMutableList()
        // to is applied to the list after removal: from = 0, to = 2 on [A, B, C] gives [B, C, A].
        list.add(to, list.removeAt(from))

        var changed = false
        // Every cue is sent, not only the moved one, each with its list index as display order: B
        // gets 0, C gets 1, A gets 2.
        val items = list.mapIndexed { index, routine ->
            if (routine.id != currList[index].id) {
                changed = true
            }
            routine.toReorderItem(index)
        }
        if (!changed) return null

        val updateResult = reorderScheduledRoutines.reorderScheduledRoutines(items)

        return JalteMexAction.Reorder(
            updateResult = updateResult,
            resetReorder = resetFun,
        )
    }

    /** The cue with its new place in the list as its display order. */
    private fun AbstractCue.toReorderItem(index: Int): AbstractCue = when (this) {
        is AbstractCue.ScheduledCue -> copy(displayOrder = index)
        is AbstractCue.UnscheduledCue -> copy(displayOrder = index)
    }

    /**
     * Uses the same logging rule as the other edits and always returns a Reorder action with
     * UNKNOWN_ERROR, so the drag can be reset.
     */
    private fun handleReorderError(
        error: Throwable,
        resetFun: suspend () -> Unit,
    ): JalteMexAction.Reorder {
        if (error !is CancellationException || error is TimeoutCancellationException) {
            Logger.logDebug(error) { "Unable to re-order favorites" }
        }

        return JalteMexAction.Reorder(
            updateResult = UpdateResult.UNKNOWN_ERROR,
            resetReorder = resetFun,
        )
    }

    /**
     * The defaults show no rows, allow adding, show no saving state and have no pending action.
     */
    data class ViewState(
        val scheduledItemRows: List<ScheduledItemRowContentWithId> = emptyList(),
        val allowAddFavorite: Boolean = true,
        val isSaving: Boolean = false,
        val action: JalteMexAction? = null,
    )

    /**
     * Each subtype records one kind of edit and its UpdateResult; only the delete and reorder
     * variants carry a reset callback.
     */
    sealed class JalteMexAction {
        abstract val updateResult: UpdateResult

        data class SwipeDelete(
            val id: Long,
            override val updateResult: UpdateResult,
            val resetSwipe: suspend () -> Unit,
        ) : JalteMexAction()

        data class DeleteSchedule(
            val id: Long,
            override val updateResult: UpdateResult,
            val resetSwipe: suspend () -> Unit,
        ) : JalteMexAction()

        /**
         * Carries no callback, since enabling needs no gesture to be undone.
         */
        data class SetEnabled(
            val id: Long,
            override val updateResult: UpdateResult,
        ) : JalteMexAction()

        /**
         * Carries no id, because a reorder sends the whole list.
         */
        data class Reorder(
            override val updateResult: UpdateResult,
            val resetReorder: suspend () -> Unit,
        ) : JalteMexAction()
    }
}
