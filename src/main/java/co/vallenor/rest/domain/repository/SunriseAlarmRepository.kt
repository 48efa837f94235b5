package co.vallenor.rest.domain.repository

import app.routine.Alarm

/**
 * The default sunrise alarm of a device, as the product's defaults define it.
 */
interface SunriseAlarmRepository {
    suspend fun getDefaultSunriseAlarm(macAddress: String): Alarm
}
