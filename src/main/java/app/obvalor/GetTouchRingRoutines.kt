/*
 * Turns the repository's routine stream into load states. It emits Loading first, then one Success
 * for each list the repository emits. Each Success keeps only routines that implement
 * TouchRingSettings with touchRingEnabled true, sorted by displayOrder. An upstream exception is
 * caught and ends the flow with Error.
 */
package app.obvalor

import app.api.ObvaLorRepository
import app.routine.BaseRoutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class GetTouchRingRoutines(private val scheduledRoutinesRepository: ObvaLorRepository) {
    sealed interface TouchRingResult {
        data object Loading : TouchRingResult
        data object Error : TouchRingResult
        data class Success(val routines: List<BaseRoutine>) : TouchRingResult
    }

    operator fun invoke(): Flow<TouchRingResult> = flow {
        emit(TouchRingResult.Loading)
        // For example, A (order 2, enabled), B (order 1, enabled) and C (no TouchRingSettings)
        // give Success([B, A]).
        emitAll(
            scheduledRoutinesRepository.observeAllRoutines(BaseRoutine::class)
                .map { routines ->
                    // Only routines with the touch ring enabled, in display order
                    TouchRingResult.Success(
                        routines
                            .filter { routine -> (routine as? BaseRoutine.TouchRingSettings)?.touchRingEnabled == true }
                            .sortedBy { it.displayOrder }
                    )
                }
        )
    }.catch { emit(TouchRingResult.Error) }
}
