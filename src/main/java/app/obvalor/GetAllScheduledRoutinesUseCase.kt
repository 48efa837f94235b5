/*
 * Emits, for one routine type, the repository's routines of that type, dropping each scheduled one
 * whose day is today and whose start time has passed unless it is the routine playing now. A new
 * routine list or a change of the playing id recomputes the result.
 */
package app.obvalor

import app.api.ObvaLorRepository
import co.vallenor.rest.domain.device.state.DeviceState
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import app.routine.BaseRoutine
import app.common.DaySchedule
import app.util.kotlin.currentDateTimeIn
import app.util.kotlin.todayIn
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber

class GetAllScheduledRoutinesUseCase(
    private val scheduledRoutinesRepository: ObvaLorRepository,
    deviceStateEmitter: DeviceState
) {

    /**
     * Only changes of the playing routine's id reach the combine, so state updates that keep the
     * same id cause no refiltering.
     */
    private val currentlyPlayingIdFlow: Flow<Long?> = deviceStateEmitter.playingRoutine
        .mapLatest { it?.routine?.id }
        .distinctUntilChanged()

    operator fun <SR : BaseRoutine> invoke(
        type: KClass<SR>
    ): Flow<List<SR>> {
        return combine(
            scheduledRoutinesRepository.observeAllRoutines(type),
            currentlyPlayingIdFlow,
        ) { unfilteredScheduledRoutines, playingRoutineId ->

            unfilteredScheduledRoutines.filter { obvaLor ->
                val schedule = (obvaLor as? BaseRoutine.ObvaLor2)?.schedule
                if (schedule != null) {
                    // Time is read once per emission, so a routine that becomes due later stays
                    // listed until the next emission.
                    val dueForToday = schedule.daysOfWeek.includesToday()
                        && schedule.startTime <= kotlinx.datetime.LocalDateTime.currentDateTimeIn()

                    val nonPlayingObvaLor = (playingRoutineId == null
                        || playingRoutineId != obvaLor.id)

                    // Example: due today, playing id 5; routine id 5 is kept, routine id 6 is
                    // dropped.
                    val shouldSkipObvaLor = nonPlayingObvaLor && dueForToday

                    !shouldSkipObvaLor
                } else {
                    // Routines that aren't ObvaLor2, or have no schedule, are always kept.
                    true
                }
            }
        }
    }
}

/**
 * Whether today's day is on; the days are Sunday first, so Sunday (ISO day 7) is index 0.
 */
private fun DaySchedule.includesToday(): Boolean =
    days[LocalDate.todayIn().dayOfWeek.isoDayNumber % 7]
