package app.api

import app.routine.StepDefaults

/**
 * Source for device settings data.
 */
interface DeviceSettingsSource {
    /**
     * Any of the three settings getters may return null on its own.
     */
    suspend fun getDefaultStep(): StepDefaults?

    /** Get the unwind step defaults. */
    suspend fun getUnwindStepDefaults(): StepDefaults?

    /** Get the sleep step defaults. */
    suspend fun getSleepStepDefaults(): StepDefaults?
}
