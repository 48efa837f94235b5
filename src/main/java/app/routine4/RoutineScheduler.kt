package app.routine4

import n40.i_2

interface RoutineScheduler {
    /**
     * The duration is in seconds; the start is given as i_2.
     */
    suspend fun scheduleRoutine(durationSeconds: Int, startDate: i_2)
    suspend fun cancelSchedule()
}
