package app.schedule.result

/** A step delete, enable or disable the server rejected. */
data class DeleteOrDisableStepFailure(override val throwable: Throwable) : ScheduleEditResult.ScheduleEditFailure
