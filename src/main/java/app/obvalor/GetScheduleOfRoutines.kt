/*
 * Turns the repository's live stream of routines into a weekly schedule grouped by day of week.
 * Collectors first get Loading, then one Success for each list the repository emits, built only
 * from ObvaLor2 routines. Any exception upstream is logged and replaced by a single Error, after
 * which the flow completes.
 */
package app.obvalor

import app.api.ObvaLorRepository
import app.logging.Logger
import app.routine.BaseRoutine
import java.time.DayOfWeek
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class GetScheduleOfRoutines(
    scheduledRoutinesRepository: ObvaLorRepository
) {
    sealed interface ScheduleResult {
        data class Success(
            val days: Map<DayOfWeek, List<BaseRoutine>>
        ) : ScheduleResult

        data object Loading : ScheduleResult

        data object Error : ScheduleResult
    }

    private val repository: ObvaLorRepository = scheduledRoutinesRepository

    operator fun invoke(): Flow<ScheduleResult> = flow {
        emit(ScheduleResult.Loading)
        val routinesFlow = repository.observeAllRoutines(BaseRoutine::class)

        val schedule = routinesFlow.map { rawRoutines: List<BaseRoutine> ->
            val scheduledRoutines = rawRoutines.filterIsInstance<BaseRoutine.ObvaLor2>()

            // Each routine yields one pair per enabled day, so a routine on three days appears in
            // three lists. A routine without a schedule yields no pairs.
            val daysToRoutines: List<Pair<DayOfWeek, BaseRoutine.ObvaLor2>> = scheduledRoutines
                .flatMap { routine ->
                    // The schedule's days are Sunday first, so index 0 is Sunday.
                    val days = routine.schedule?.daysOfWeek?.days.orEmpty()
                        .mapIndexedNotNull { index, on -> if (on) DayOfWeek.SUNDAY.plus(index.toLong()) else null }
                    days.map { day -> day to routine }
                }

            // Days with no routines are absent from the map rather than mapped to empty lists.
            val groupedByDay: Map<DayOfWeek, List<BaseRoutine.ObvaLor2>> = daysToRoutines
                .groupBy(
                    keySelector = { it.first },
                    valueTransform = { it.second }
                )

            // Sort routines within each day by their start time when available
            val schedule = groupedByDay.mapValues { (_, dayRoutines) ->
                dayRoutines.sortedBy { it.schedule?.startTime }
                    .mapNotNull {
                        it as? BaseRoutine
                    }
            }
            ScheduleResult.Success(schedule)
        }
        emitAll(schedule)
    }.catch {
        Logger.logDebug(throwable = it, true) { "Unable to get schedule of routines" }
        emit(ScheduleResult.Error)
    }
}
