/*
 * Streams all stored routines whose data class matches the given kind. A kind with no data class
 * throws UnsupportedOperationException when called, before any flow exists.
 */
package app.obvalor

import app.api.ObvaLorRepository
import app.routine.BaseRoutine
import app.routine.RoutineKind
import app.routine.dataClass
import kotlinx.coroutines.flow.Flow

class RoutinesByType(
  private val scheduledRoutinesRepository: ObvaLorRepository,
) {
  fun getRoutinesByType(
    routineType: RoutineKind,
  ): Flow<List<BaseRoutine>> = routineType.dataClass?.let { routineClass ->
    scheduledRoutinesRepository.observeAllRoutines(type = routineClass)
  } ?: throw UnsupportedOperationException("RoutineType: $routineType not supported")
}
