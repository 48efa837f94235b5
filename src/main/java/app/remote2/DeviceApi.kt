/*
 * Fetches default routine settings by id, mostly also by MAC address. Each returns an ApiResult
 * whose Success may still hold null, so callers handle three cases.
 */
package app.remote2

import app.routine.Alarm
import app.routine.BedtimeBeacon
import app.routine.Cue
import app.routine.StepDefaults

interface DeviceApi {
    suspend fun getDefaultCue(id: String, macAddress: String): ApiResult<Cue?>
    suspend fun getStepDefaults(id: String, useIndefiniteDuration: Boolean = false): ApiResult<StepDefaults?>
    suspend fun getDefaultSunriseAlarm(id: String, macAddress: String): ApiResult<Alarm?>
    suspend fun getDefaultBedtimeBeacon(id: String, macAddress: String): ApiResult<BedtimeBeacon?>
}
