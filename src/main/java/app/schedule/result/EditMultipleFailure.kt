package app.schedule.result

/** A batch edit (editMultiple) the server rejected, or that could not be sent. */
data class EditMultipleFailure(override val throwable: Throwable) : ScheduleEditResult.ScheduleEditFailure
