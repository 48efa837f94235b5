/*
 * Backs a device's screen for managing scheduled programs by listing them, enabling or disabling
 * them and deleting them. Programs from the use case are sorted and wrapped as rows, while user
 * operations run in viewModelScope through launchSafe. Each operation sets isSaving, awaits its
 * use case, then stores isSaving false together with an Action holding the UpdateResult in one
 * private state flow. The screen reads isSaving and action as separate de-duplicated flows and
 * calls clearSavedState once it has handled an action.
 */
package com.lornerel.rest.feature.remote.riot.managePrograms

import app.analytics.logRoutineSaved
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.vallenor.widgets.adapter.AdapterEntry

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.usecase.LogRoutineSaved
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.UpdateEnabledObvaLorUseCase
import com.lornerel.rest.domain.usecase.obvalor.UpdateResult
import com.lornerel.rest.util.launchSafe
import app.scene.ProgramViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest

import timber.log.Timber

class RiotManageProgramsViewModel(
  val iotDeviceInfo: IoTDevice,
  getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
  private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
  private val updateEnabledObvaLorUseCase: UpdateEnabledObvaLorUseCase,
  private val logRoutineSaved: LogRoutineSaved
) : ViewModel() {

  val macAddress: String
    get() = iotDeviceInfo.macAddress
  val product: HBProduct
    get() = iotDeviceInfo.hbProduct

  /**
   * Rows are ordered by the local time of each start time. mapLatest abandons an unfinished
   * mapping when a newer list arrives.
   */
  val programs: Flow<List<ProgramViewModel>> = getAllScheduledRoutinesUseCase(Program::class)
    .mapLatest { it ->
      it.sortedBy { it.startTime.toLocalTime() }
        .map {
          ProgramViewModel(it, ProgramViewModel.ProgramDisplayMode.MANAGE_PROGRAMS)
        }
    }

  private val _viewStateFlow = MutableStateFlow(ViewState())
  /**
   * Every state change goes through this property, so isSaving and action are always replaced
   * together as one snapshot.
   */
  private var viewState
    get() = _viewStateFlow.value
    set(value) {
      _viewStateFlow.value = value
    }

  val isSaving = _viewStateFlow.map { it.isSaving }.distinctUntilChanged()
  val action = _viewStateFlow.map { it.action }.distinctUntilChanged()

  // Adding stays possible only while fewer than 15 programs exist
  val isAddEnabled = programs.map { it.size < 15 }.distinctUntilChanged()

  fun setEnabled(programId: Long, isChecked: Boolean, allowStop: Boolean = false) {
    viewModelScope.launchSafe {
      viewState = viewState.copy(isSaving = true)

      // The final state is built from this snapshot, so any other write to viewState during the
      // await is overwritten.
      val state = viewState
      val updateResult = updateEnabledObvaLorUseCase(programId, isChecked, allowStop)
      viewState = state.copy(isSaving = false, action = Action.SetEnabled(programId, updateResult))
    }
  }

  /**
   * The entry and pos values play no part in the delete. They travel in SwipeDelete so the screen
   * can match the result to the swiped row.
   */
  fun remove(entry: AdapterEntry, pos: Int, programId: Long, allowStop: Boolean) {
    viewModelScope.launchSafe {
      viewState = viewState.copy(isSaving = true)

      val state = viewState
      val updateResult = deleteObvaLorUseCase(programId, allowStop)
      viewState = state.copy(isSaving = false, action = Action.SwipeDelete(pos, programId, entry, updateResult))
    }
  }

  fun onEnableProgramClick(programViewModel: ProgramViewModel, enabled: Boolean) {
    Timber.d(
      "Program [%s] state change, isChecked: [%s]",
      programViewModel.id,
      enabled
    )
    // Logging runs in its own coroutine, so it neither delays nor orders against the update below.
    viewModelScope.launchSafe {
      logRoutineSaved(
        product,
        macAddress,
        ObvaLorType.PROGRAM,
        RHBAnalyticsManager.RoutineAction.EDIT,
        programViewModel.program.name,
        listOf("Enabled")
      )
    }

    // allowStop is left at its default of false here.
    setEnabled(programViewModel.program.id, enabled)
  }

  /**
   * Because action is de-duplicated, an identical Action stored again without this reset in
   * between would not be emitted a second time.
   */
  fun clearSavedState() {
    viewState = viewState.copy(action = null)
  }

  private data class ViewState(val isSaving: Boolean = false, val action: Action? = null)

  sealed class Action {
    data class SetEnabled(val id: Long, val updateResult: UpdateResult) : Action()

    data class SwipeDelete(
      val adapterPos: Int,
      val id: Long,
      val entry: AdapterEntry,
      val updateResult: UpdateResult
    ) : Action()
  }
}
