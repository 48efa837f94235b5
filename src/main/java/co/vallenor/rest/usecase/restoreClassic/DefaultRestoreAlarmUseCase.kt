package co.vallenor.rest.usecase.restoreClassic

import co.vallenor.rest.domain.model.AlarmColor
import co.vallenor.rest.domain.model.AlarmSound
import co.vallenor.rest.domain.model.RestoreAlarm
import co.vallenor.rest.domain.model.toStorageModel
import co.vallenor.rest.domain.repository.ConfigRepository
import co.vallenor.rest.domain.repository.ContentRepository
import co.vallenor.util.extensions.normalize
import co.vallenor.util.extensions.shouldRethrow
import co.vallenor.util.kotlin.toTimestamp
import kotlin.math.roundToInt
import kotlinx.datetime.TimeZone
import logging.AppLogger

/**
 * Use case for retrieving and storing the default restore alarm configuration.
 *
 * Uses the stored default when there is one, otherwise fetches it from the server
 * and builds a local default if that fails.
 *
 * @property contentRepository Repository the default alarm is fetched from
 * @property configRepository Repository holding the stored default alarm
 */
class DefaultRestoreAlarmUseCase(
    private val contentRepository: ContentRepository,
    private val configRepository: ConfigRepository,
) {
    /**
     * Fetch or retrieve the default restore alarm configuration.
     *
     * Process:
     * 1. Check if a default has been stored in configRepository
     * 2. If not, fetch it from the server, or build it locally if that fails
     * 3. Apply the given MAC address; the alarm is disabled when alarms already exist
     *
     * @param macAddress The device MAC address to associate with the alarm
     * @param timezone The IANA timezone id for computing alarm times
     * @param currentAlarms Alarms the device already has
     * @return A configured RestoreAlarm instance with defaults applied
     */
    suspend fun getDefaultAlarm(
        macAddress: String?,
        timezone: String?,
        currentAlarms: List<RestoreAlarm>? = emptyList(),
    ): RestoreAlarm {
        // A stored default always wins. The server is asked only when nothing is stored, and a
        // fetched result is not stored here.
        val storedDefault = configRepository.getStoredDefaultRestoreAlarm()
            ?: fetchDefaultFromServer(macAddress, timezone)

        // Null and empty both count as no existing alarms. Otherwise the copy is forced to
        // disabled, whatever the default held.
        if (!currentAlarms.isNullOrEmpty()) {
            return storedDefault.copy(macAddress = macAddress, isEnabled = false)
        }
        // Here isEnabled keeps the value from the stored or fetched default.
        return storedDefault.copy(macAddress = macAddress)
    }

    /**
     * Store a restore alarm as the default configuration.
     *
     * Converts the domain model to its storage representation and persists it.
     *
     * @param restoreAlarm The alarm configuration to store as default
     */
    fun storeRestoreAlarm(restoreAlarm: RestoreAlarm) {
        val defaultMac = configRepository.getDefaultRestoreAlarmStore()
        // Nothing is persisted until commit runs.
        defaultMac.put(restoreAlarm.toStorageModel())
        defaultMac.commit()
    }

    private suspend fun fetchDefaultFromServer(
        macAddress: String?,
        timezone: String?,
    ): RestoreAlarm.Classic {
        var result = runCatching { contentRepository.fetchDefaultRestoreAlarm() }.normalize()
        // Exceptions flagged by shouldRethrow propagate. Every other server failure falls through
        // to the locally built default.
        result.exceptionOrNull()?.let { if (it.shouldRethrow()) throw it }

        if (result.exceptionOrNull() != null) {
            // Server failed: build the default alarm locally
            val tz = if (timezone != null) {
                // An unknown zone id is logged and replaced by the system zone, so a bad id never
                // fails the call.
                val zoneResult = runCatching { TimeZone.of(timezone) }.normalize()
                zoneResult.exceptionOrNull()?.let { if (it.shouldRethrow()) throw it }
                zoneResult.exceptionOrNull()?.let { t ->
                    AppLogger.e(t) { "Invalid timezone id, using default instead" }
                }
                zoneResult.getOrNull() ?: TimeZone.currentSystemDefault()
            } else {
                TimeZone.currentSystemDefault()
            }

            val now = defaultAlarmTime()
            val sound = AlarmSound.Setting(10116L, QUARTER_LEVEL)
            val color = AlarmColor.Setting(20L, HALF_LEVEL)
            // The timestamp depends on the resolved zone, so the same alarm time yields different
            // timestamps per zone.
            val timestamp = now.toTimestamp(tz)
            result = Result.success(
                RestoreAlarm.Classic(
                    time = now,
                    color = color,
                    sound = sound,
                    repeatDays = 62,
                    macAddress = macAddress,
                    isActive = false,
                    timestamp = timestamp,
                    isEnabled = false,
                )
            )
        }
        // After the fallback above, result is always a success, so this cannot throw.
        return result.getOrThrow()
    }

    companion object {
        // Half and a quarter of the 16-bit maximum level (65535)
        private val HALF_LEVEL = (65535 * 0.5).toInt()
        /**
         * HALF_LEVEL truncates 32767.5 to 32767, while QUARTER_LEVEL rounds 16383.75 to 16384.
         */
        private val QUARTER_LEVEL = (65535 * 0.25f).roundToInt()
    }
}
