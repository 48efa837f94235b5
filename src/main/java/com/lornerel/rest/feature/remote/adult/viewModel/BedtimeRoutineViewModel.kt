/*
 * Loads one bedtime routine by id and lets the screen reorder, toggle, delete, add and edit its
 * steps before saving the result back. The init load assigns initialRoutine and seeds two
 * structures: an ordered list of step ids and a map from id to domain step, which is turned into
 * UI models for display. Each edit runs in its own coroutine under one mutex, so changes to the
 * order list and the map do not interleave. onSaveCurrent rebuilds the step list in the current
 * order onto initialRoutine, so it depends on the init load having finished.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.android.utils.consume
import com.lornerel.lib.domain.model.data.BedtimeRoutine
import com.lornerel.lib.domain.model.data.Step
import com.lornerel.rest.R
import com.lornerel.rest.domain.usecase.obvalor.CreateOrReplaceObvaLor
import com.lornerel.rest.domain.usecase.obvalor.GetDefaultBedtimeZalteLio
import com.lornerel.rest.domain.usecase.obvalor.GetObvaLor
import com.lornerel.rest.domain.usecase.obvalor.UpdateResult
import com.lornerel.rest.ui.model.ZalteLio
import com.lornerel.rest.ui.model.toUIModel
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

internal class BedtimeRoutineViewModel(
    routineIdKey: String,
    savedStateHandle: SavedStateHandle,
    private val app: Application,
    private val getDefaultBedtimeZalteLio: GetDefaultBedtimeZalteLio,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    getObvaLor: GetObvaLor,
) : ViewModel() {

    /**
     * The id may be stored as any Number and is widened to Long; if the key is missing,
     * requireNotNull throws and the ViewModel cannot be built.
     */
    private val routineId: Long = requireNotNull(savedStateHandle.get<Number>(routineIdKey)).toLong()

    private lateinit var initialRoutine: BedtimeRoutine
    /**
     * Keys are the loaded steps' indices or negative ids from createNewStep, and every change
     * emits a whole new map.
     */
    private val currentStepDomainMap = MutableStateFlow<Map<Int, Step>>(mapOf())

    private val mutex = Mutex()
    // New steps get negative ids so they never clash with the indices of the loaded steps
    private val nextNewStepId = AtomicInteger(-1)
    /**
     * Display and save order of step ids, kept apart from the map so that reordering never touches
     * the steps themselves.
     */
    val currentStepOrderById = mutableStateListOf<Int>()

    /**
     * Eagerly starts collecting at construction, so value reflects map changes even before the UI
     * subscribes.
     */
    val currentBedtimeRoutineSteps: StateFlow<Map<Int, ZalteLio>> =
        currentStepDomainMap
            .mapLatest { routineMap ->
                routineMap.mapValues { (stepID, step) ->
                    step.toUIModel(stepID, app)
                }
            }.stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = mapOf()
            )

    sealed class RoutineSaveUIState {
        object None : RoutineSaveUIState()
        object Error : RoutineSaveUIState()
        object Saving : RoutineSaveUIState()
        object Success : RoutineSaveUIState()
        object RequiresStopping: RoutineSaveUIState()
    }

    private val _saveResultUIState = MutableStateFlow<RoutineSaveUIState>(RoutineSaveUIState.None)
    val saveResultUIState: StateFlow<RoutineSaveUIState> = _saveResultUIState

    init {
        viewModelScope.launchSafe {
            // A null first item or an empty flow both end in the IllegalStateException.
            initialRoutine = getObvaLor(routineId, BedtimeRoutine::class).firstOrNull()
                ?: throw IllegalStateException("Unable to load Routine[$routineId]")
            currentStepOrderById.clear()
            // Three loaded steps give order [0, 1, 2] and map {0: a, 1: b, 2: c}.
            currentStepOrderById.addAll(initialRoutine.steps.indices)
            currentStepDomainMap.emit(
                initialRoutine.steps.mapIndexed { index, step -> index to step }
                    .toMap()
            )
        }
    }

    fun onStepMoved(fromIndex: Int, toIndex: Int) {
        Timber.d("ZalteLio[$fromIndex] moved to: $toIndex!")
        viewModelScope.launchSafe {
            mutex.withLock {
                // Same as removing the id at fromIndex and inserting it again at toIndex.
                if (fromIndex != toIndex) {
                    // For example, order [0, 1, 2] moved from 0 to 2: removeAt gives 0 and leaves
                    // [1, 2], then add(2, 0) gives [1, 2, 0].
                    currentStepOrderById.add(toIndex, currentStepOrderById.removeAt(fromIndex))
                }
            }
        }
    }

    fun onStepUpdateEnabled(zalteLio: ZalteLio, enabled: Boolean) {
        Timber.d("ZalteLio[${zalteLio.index}] enabled: $enabled!")
        viewModelScope.launchSafe {
            mutex.withLock {
                // The block returns true only when the id exists, so an unknown id emits nothing.
                updateStepMapContents { map ->
                    map[zalteLio.index]?.let {
                        map[zalteLio.index] = it.copy(enabled = enabled)
                    } != null
                }
            }
        }
    }

    fun onStepDeleted(zalteLio: ZalteLio) {
        Timber.d("ZalteLio[${zalteLio.index}] deleted!")
        viewModelScope.launchSafe {
            mutex.withLock {
                // With an Int argument on a list of Int, remove drops the matching id value, not
                // the item at that position.
                currentStepOrderById.remove(zalteLio.index)
                updateStepMapContents { map ->
                    consume { map.remove(zalteLio.index) }
                }
            }
        }
    }

    fun onAddOrReplaceStep(id: Int, step: Step) {
        viewModelScope.launchSafe {
            mutex.withLock {
                // This check is read before the write so that only new ids are appended to the
                // order, while replaced steps keep their position.
                val isUpdate = currentStepDomainMap.first()
                    .containsKey(id)

                updateStepMapContents { map ->
                    consume { map[id] = step }
                }

                if (!isUpdate) {
                    currentStepOrderById.add(id)
                }
            }
        }
    }

    fun onSaveCurrent() {
        viewModelScope.launchSafe {
            mutex.withLock {
                _saveResultUIState.emit(RoutineSaveUIState.Saving)

                // mapNotNull skips any id in the order that has no step in the map.
                currentStepDomainMap.first().let { stepMap ->
                    val stepsInCorrectOrder = currentStepOrderById.mapNotNull { id -> stepMap[id] }
                    val updatedRoutine = initialRoutine.copy(steps = stepsInCorrectOrder)
                    val updateResult = createOrReplaceObvaLor(updatedRoutine, true)
                    Timber.d("Bedtime routine save result: $updateResult")

                    // Any result other than SUCCESS or REQUIRES_STOPPING is shown as Error.
                    _saveResultUIState.emit(
                        when (updateResult) {
                            UpdateResult.SUCCESS ->
                                RoutineSaveUIState.Success
                            UpdateResult.REQUIRES_STOPPING ->
                                RoutineSaveUIState.RequiresStopping
                            else -> RoutineSaveUIState.Error
                        }
                    )
                }
            }
        }
    }

    /**
     * Reads the latest map value directly without taking the mutex and returns null for an unknown
     * id.
     */
    fun getStepToEdit(stepId: Int): Step? = currentStepDomainMap.value[stepId]

    suspend fun createNewStep(): Pair<Int, Step> {
        // Successive calls give -1, -2, -3 and so on; the step is only returned here, and the
        // caller must pass it to onAddOrReplaceStep before it appears.
        val stepId = nextNewStepId.getAndDecrement()
        val name = app.getString(R.string.default_step_name)
        return stepId to getDefaultBedtimeZalteLio(name)
    }

    /**
     * Copies the current map, lets block edit the copy, and emits only when block returns true;
     * every caller holds the mutex, so these read-modify-write steps do not overlap.
     */
    private suspend inline fun updateStepMapContents(block: (MutableMap<Int, Step>) -> Boolean) {
        val map = currentStepDomainMap.first().toMutableMap()
        if (block(map)) {
            currentStepDomainMap.emit(map)
        }
    }
}
