package app.routine4

import kotlinx.datetime.Instant

interface RoutineScheduler {
    /**
     * The duration is in seconds; the start is given as Instant.
     */
    suspend fun scheduleRoutine(durationSeconds: Int, startDate: Instant)
    suspend fun cancelSchedule()
}
