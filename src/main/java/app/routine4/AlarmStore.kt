/*
 * Suspending calls that save alarms, delete them by id, or drop routines.
 */
package app.routine4

import co.vallenor.rest.domain.model.Alarm

interface AlarmStore {
    suspend fun saveAlarms(alarms: List<Alarm>)
    suspend fun deleteAlarms(alarmIds: List<Long>)
    suspend fun deleteRoutine(routineId: Long)
}
