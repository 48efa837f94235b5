/*
 * Turns the repository's live stream of routines into a weekly schedule: Loading first, then a
 * Success map from weekday to the ObvaLor2 routines on that day, rebuilt on each repository
 * emission, or a logged Error if the stream fails.
 */
package co.vallenor.rest.usecase.obvalor

import app.routine.BaseRoutine
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import java.time.DayOfWeek
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import logging.AppLogger

class GetScheduleOfRoutines(private val scheduledRoutinesRepository: ScheduledRoutinesRepository) {

    operator fun invoke(): Flow<RoutinesState> = flow {
        emit(RoutinesState.Loading)
        emitAll(
            scheduledRoutinesRepository.observeRoutines(BaseRoutine::class)
                .map { routines ->
                    val daysToRoutines = routines
                        .filterIsInstance<BaseRoutine.ObvaLor2>()
                        .flatMap { routine ->
                            val days = routine.schedule?.daysOfWeek?.days.orEmpty()
                            // A routine on several days appears in each day's list; routines
                            // without a schedule or days are dropped.
                            days.map { day -> day to routine }
                        }
                        .groupBy({ it.first }, { it.second })
                        .mapValues { (_, routines) ->
                            routines
                                .sortedBy { it.schedule?.time }
                                .filterIsInstance<BaseRoutine>()
                        }
                    // Days with no routines get no key, so callers must handle an absent entry
                    // rather than an empty list.
                    RoutinesState.Success(days = daysToRoutines)
                },
        )
    }.catch {
        AppLogger.error(it, true) { "Unable to get schedule of routines" }
        // After Error the flow completes and emits nothing more.
        emit(RoutinesState.Error)
    }

    sealed interface RoutinesState {
        data object Loading : RoutinesState
        data object Error : RoutinesState
        data class Success(val days: Map<DayOfWeek, List<BaseRoutine>>) : RoutinesState
    }
}
