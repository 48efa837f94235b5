package app.schedule.result

/** A routine move the server rejected. */
data class ReorderRoutineFailure(override val throwable: Throwable) : ScheduleEditResult.ScheduleEditFailure
