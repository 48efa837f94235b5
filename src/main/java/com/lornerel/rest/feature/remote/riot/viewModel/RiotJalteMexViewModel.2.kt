/*
 * Exposes a device's favorites as a sorted list of adapter items, along with a small view state (a
 * saving flag and one pending action) that observers read as separate flows. Favorites come from
 * the scheduled-routines use case, are sorted by displayOrder, and also drive the add limit.
 * Enable, reorder and delete each set isSaving while their use case runs. Reorder and delete then
 * leave an Action in state until clearSaveResult or clearSavedState sets it back to null. Reorder
 * runs in the device manager's connection scope while holding its mutex.
 */
package com.lornerel.rest.feature.remote.riot.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.vallenor.widgets.adapter.AdapterEntry

import com.lornerel.lib.domain.model.data.Favorite
import com.lornerel.lib.domain.model.iot.IoTDevice
import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.ReorderScheduledRoutines
import app.obvalor.UpdateEnabledObvaLorUseCase
import com.lornerel.rest.domain.usecase.obvalor.UpdateResult
import com.lornerel.rest.util.launchSafe
import app.scene.ManageFavoriteViewModel

import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.withLock

class RiotJalteMexViewModel constructor(
    val iotDeviceInfo: IoTDevice,
    private val deviceManager: IoTDeviceManager<*, *>,
    getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val updateEnabledObvaLorUseCase: UpdateEnabledObvaLorUseCase,
    private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
    private val reorderScheduledRoutines: ReorderScheduledRoutines
) : ViewModel() {

    companion object {
        private const val UPDATE_TIMEOUT_SECS = 15L
    }

    val macAddress get() = iotDeviceInfo.macAddress

    val product get() = iotDeviceInfo.hbProduct

    private val favoritesDataManagement = getAllScheduledRoutinesUseCase(Favorite::class)

    val favorites: Flow<List<ManageFavoriteViewModel>> =
        favoritesDataManagement.map {
            // Sorts ascending by displayOrder and marks every entry as deletable.
            it.sortedBy { it.displayOrder }.map { ManageFavoriteViewModel(it, isDeletable = true) }
        }

    private val _viewStateFlow = MutableStateFlow(ViewState())

    /**
     * Reads and writes the StateFlow value, so each copy() assigned here is emitted to the
     * isSaving and action flows.
     */
    private var viewState: ViewState
        get() = _viewStateFlow.value
        set(value) {
            _viewStateFlow.value = value
        }

    val isSaving = _viewStateFlow
        .map { it.isSaving }
        .distinctUntilChanged()

    val action = _viewStateFlow
        .map { it.action }
        .distinctUntilChanged()

    // Adding is allowed while there are fewer than 15 favorites
    val isAddEnabled = favorites.map {
        it.size < 15
    }.distinctUntilChanged()

    /**
     * Runs in the caller's coroutine and hands the result straight back rather than storing it as
     * an Action.
     */
    suspend fun setEnabled(id: Long, isChecked: Boolean, allowStop: Boolean = false): UpdateResult {
        viewState = viewState.copy(isSaving = true)
        val result = updateEnabledObvaLorUseCase(id, isChecked, allowStop)
        viewState = viewState.copy(isSaving = false)
        return result
    }

    fun reorderFavorites(adapterList: List<ManageFavoriteViewModel>) {
        viewModelScope.launchSafe {
            // Switches to the connection scope's context and takes the device manager's mutex, so
            // the reorder does not interleave with other work holding that same lock.
            withContext(deviceManager.connectionScope.coroutineContext) {
                deviceManager.mutex.withLock {
                    viewState = viewState.copy(isSaving = true)
                    try {
                    // Takes the current favorites snapshot; if this is null, nothing is compared
                    // or saved.
                    val favList = favorites.firstOrNull()
                    favList?.let {
                        // A reorder is attempted only when both lists have the same length;
                        // otherwise the call only clears isSaving.
                        if (adapterList.size == favList.size) {
                            var didFavChange = false

                            val newList: List<Favorite> =
                                adapterList.mapIndexed { index, adapterEntry ->
                                    if (adapterEntry.id != favList[index].id)
                                        // For stored ids [5, 7, 9] and adapter ids [7, 5, 9],
                                        // index 0 differs, so the order counts as changed.
                                        didFavChange = true
                                    // Assigns 1-based positions; in the example above, 7 gets 1, 5
                                    // gets 2 and 9 gets 3.
                                    adapterEntry.favorite.copy(displayOrder = index + 1)
                                }

                            if (!didFavChange) { // no change
                                viewState = viewState.copy(isSaving = false)
                            } else { // favorites order has changed, update favorites
                                // Keeps the list as it was before the move, alongside the result
                                // of saving the new order.
                                viewState = viewState.copy(
                                    isSaving = false,
                                    action = Action.Reorder(
                                        previousAdapterList = favList,
                                        updateResult = reorderScheduledRoutines(newList)
                                    )
                                )
                            }
                        }
                    }
                    } finally {
                        // Clears isSaving even when the use case throws or the sizes differ.
                        viewState = viewState.copy(isSaving = false)
                    }
                }
            }
        }
    }

    fun clearSaveResult() {
        viewState = viewState.copy(action = null)
    }

    fun remove(entry: AdapterEntry, pos: Int, id: Long, allowStop: Boolean) {
        viewModelScope.launchSafe {
            viewState = viewState.copy(isSaving = true)
            val result = deleteObvaLorUseCase(id, allowStop)
            // Position, id and entry go back with the delete result so an observer can match it to
            // the swiped row.
            viewState = viewState.copy(isSaving = false,
                action = Action.SwipeDelete(adapterPos = pos, id, entry, result))
        }
    }

    fun clearSavedState() {
        // Same effect as clearSaveResult.
        viewState = viewState.copy(action = null)
    }

    /**
     * Private; observers see its fields only through isSaving and action.
     */
    private data class ViewState(
        val isSaving: Boolean = false,
        val action: Action? = null
    )

    sealed class Action {
        data class Reorder(
            val previousAdapterList: List<AdapterEntry>?,
            val updateResult: UpdateResult) : Action()

        data class SwipeDelete(
            val adapterPos: Int,
            val id: Long,
            val entry: AdapterEntry,
            val updateResult: UpdateResult
        ) : Action()
    }
}
