/*
 * Returns the default restore alarm for a device, using the one stored in RHBPreferences or else
 * requesting it from the content repository, with a locally built alarm used if that request
 * fails. updateDefaultAlarm writes the stored value that getDefaultAlarm reads before it goes to
 * the repository.
 */
package com.lornerel.rest.domain.usecase.restore

import com.lornerel.lib.domain.model.restore.RestoreAlarm
import com.lornerel.lib.domain.model.restore.RestoreColor
import com.lornerel.lib.domain.model.restore.RestoreSound
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.util.DateUtils
import kotlinx.coroutines.rx2.await
import kotlin.math.roundToInt

/**
 * Use case for creating default restore alarm
 */
class DefaultRestoreAlarmUseCase(
    private val contentRepository: ContentRepository,
    private val rhbPreferences: RHBPreferences
) {

    companion object {
        /**
         * 0xFFFF * 0.5 is 32767.5, which toInt truncates to 32767.
         */
        private val ALARM_DEFAULT_BRIGHTNESS = (0xFFFF * 0.5).toInt()
        /**
         * 0xFFFF * 0.25f is 16383.75, which roundToInt rounds up to 16384.
         */
        private val ALARM_DEFAULT_VOLUME = (0xFFFF * 0.25f).roundToInt()
        private const val ALARM_DEFAULT_SOUND_ID = 10116L
        private const val ALARM_DEFAULT_COLOR_ID = 20L
        private const val ALARM_DEFAULT_DAYS = 62
    }

    /**
     * Creates default [RestoreAlarm] object for provided [macAddress]
     */
    suspend fun getDefaultAlarm(
        macAddress: String?,
        timezone: String?,
        currentAlarms: List<RestoreAlarm>? = emptyList()
    ): RestoreAlarm {
        // Nothing in this class stores a repository result, so every call repeats the request
        // until updateDefaultAlarm has saved an alarm.
        val defaultAlarm = rhbPreferences.defaultRestoreAlarm ?: fetchDefaultFromServer(macAddress, timezone)

        // Only the first alarm for a device (null or empty list) keeps the stored colorStartsEarly flag.
        // Later alarms always get it false.
        return if (currentAlarms.isNullOrEmpty()) {
            // A null macAddress keeps whatever address the stored or fetched alarm already has.
            defaultAlarm.copy(macAddress = macAddress ?: defaultAlarm.macAddress)
        } else {
            defaultAlarm.copy(macAddress = macAddress ?: defaultAlarm.macAddress, colorStartsEarly = false)
        }
    }

    fun updateDefaultAlarm(restoreAlarm: RestoreAlarm) {
        rhbPreferences.toWritable().apply {
            defaultRestoreAlarm = restoreAlarm
        }.applyChanges()
    }

    private suspend fun fetchDefaultFromServer(macAddress: String?, timezone: String?): RestoreAlarm {
        val defaultAlarmUrl = contentRepository.fetchDefaultAlarm()

        val defaultSound = RestoreSound(
            id = ALARM_DEFAULT_SOUND_ID,
            volume = ALARM_DEFAULT_VOLUME
        )
        val defaultColor = RestoreColor(
            id = ALARM_DEFAULT_COLOR_ID,
            intensity = ALARM_DEFAULT_BRIGHTNESS
        )
        // Converts the same nearest 7:00 used for time into epoch millis in the given timezone.
        val defaultTimestamp = DateUtils.getMillisSinceEpoch(DateUtils.getNearestSevenAM(), timezone)

        // The fallback is built before the result is known and is emitted only if the repository
        // source fails; await suspends until an item arrives.
        return defaultAlarmUrl.onErrorReturnItem(
            RestoreAlarm(
                time = DateUtils.getNearestSevenAM(),
                color = defaultColor,
                sound = defaultSound,
                daysOfWeek = ALARM_DEFAULT_DAYS,
                macAddress = macAddress.orEmpty(),
                enabled = false,
                absoluteTime = defaultTimestamp,
                colorStartsEarly = false
            )
        ).await()
    }
}
