package app.api

import app.routine.StepDefaults

/**
 * Source for device settings data.
 */
interface DeviceSettingsSource {
    /**
     * Any of the three settings getters may return null on its own.
     */
    suspend fun getPrimarySettings(): StepDefaults?

    /** Get secondary device settings. */
    suspend fun getSecondarySettings(): StepDefaults?

    /** Get tertiary device settings. */
    suspend fun getTertiarySettings(): StepDefaults?
}
