package app.obvalor

import app.api.ObvaLorRepository
import app.routine.BaseRoutine
import app.routine.RoutineKind
import app.routine.toRoutineClass
import kotlinx.coroutines.flow.Flow

class RoutinesByType(
  private val scheduledRoutinesRepository: ObvaLorRepository,
) {
  /**
   * An unsupported kind throws when this is called, not later when the flow is collected.
   */
  fun getRoutinesByType(
    routineType: RoutineKind,
  ): Flow<List<BaseRoutine>> = routineType.toRoutineClass()?.let { routineClass ->
    scheduledRoutinesRepository.observeAllRoutines(targetRoutineClass = routineClass)
  } ?: throw UnsupportedOperationException("RoutineType: $routineType not supported")
}
