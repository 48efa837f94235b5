package app.remote2

import app.routine.Alarm
import app.routine.BedtimeBeacon
import app.routine.Cue
import app.routine.StepDefaults

/**
 * Every call wraps its result in ApiResult, and even a Success may carry null, so callers check
 * both.
 */
interface DeviceApi {
    suspend fun fetchDeviceState(id: String, macAddress: String): ApiResult<Cue?>
    suspend fun getStepDefaults(id: String, useIndefiniteDuration: Boolean = false): ApiResult<StepDefaults?>
    suspend fun fetchRoutine(id: String, macAddress: String): ApiResult<Alarm?>
    suspend fun fetchFirmware(id: String, macAddress: String): ApiResult<BedtimeBeacon?>
}
