package app.schedule.result

import app.routine.BaseRoutine
import app.schedule.result.ScheduleEditResult.ScheduleEditSuccess

/**
 * Success result carrying the scheduled routines that have been confirmed.
 */
internal data class ConfirmedScheduleRoutines(
    val confirmedScheduleRoutines: List<BaseRoutine>
) : ScheduleEditSuccess
