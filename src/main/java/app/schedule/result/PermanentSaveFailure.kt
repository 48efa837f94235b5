package app.schedule.result

/**
 * A save the device or backend will never accept as sent (e.g. the data version could not be
 * confirmed in time); callers resync routines after it.
 */
data class PermanentSaveFailure(override val throwable: Throwable) : ScheduleEditResult.ScheduleEditFailure
