/*
 * Caches whether a routine's edited schedule passes the IsValidSchedule check and recomputes only
 * when the schedule state or the derived step list changes. A mutex serialises calls so that the
 * cached inputs and the result are read and written together.
 */
package app.device.settings

import app.common.DaySchedule
import app.routine.DerivedStepSchedule
import com.lornerel.rest.feature.remote.viewModel.edit.ScheduleComponentState
import com.lornerel.rest.feature.remote.viewModel.edit.kid.KidRoutineSaveSupport
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import co.vallenor.rest.usecase.obvalor.validation.IsValidSchedule

class IsValidScheduleSupport(
  private val isValidSchedule: IsValidSchedule,
) {

  private val mutex = Mutex()

  private var scheduleState: ScheduleComponentState? = null
  private var previousSteps: List<DerivedStepSchedule>? = null
  private var lastResult = false

  suspend fun isValid(state: KidRoutineSaveSupport.InternalEditedState): Boolean {
    mutex.withLock {
      // Steps are reduced to their enabled flag and duration, so edits to other step fields
      // compare equal and reuse the cache.
      val steps = state.steps.map { DerivedStepSchedule(it.stepEnabled, it.durationComponentState.duration) }
      // Reuse the last result while neither the schedule nor the steps changed
      if (scheduleState == state.scheduleState && previousSteps == steps) {
        return lastResult
      }

      val newState = state.scheduleState
      // When scheduling is disabled the result is true without calling the checker; otherwise a
      // state id of zero or less is passed as a null routineId.
      lastResult = if (newState.scheduledEnabled) {
        // true when no other enabled routine conflicts with this schedule
        isValidSchedule.hasScheduleConflict(
          routineId = state.id.takeIf { it > 0 },
          startTime = newState.startTime,
          daysOfWeek = DaySchedule(newState.daysOfWeek),
          stepsScheduleInfo = steps,
        )
      } else {
        true
      }
      // The inputs are stored only after the check returns, so a throwing check leaves the
      // previous cache unchanged.
      scheduleState = newState
      previousSteps = steps

      return lastResult
    }
  }
}
