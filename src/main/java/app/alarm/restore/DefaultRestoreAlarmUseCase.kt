/*
 * Builds the alarm used to restore a device. A restore alarm stored in preferences is used first.
 * Otherwise the server's alarm summary is fetched, and if that request fails, a fixed local alarm
 * for the next 7:00 is built instead. Whatever the source, a given MAC address replaces the
 * alarm's own. saveRestoredAlarm writes through the same preferences object that getDefaultAlarm
 * reads first.
 */
package app.alarm.restore

import app.api.AppPreferences
import app.api.ContentLibraryRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.util.kotlin.toEpochMillis
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.Alarm.WithoutContent
import co.vallenor.rest.domain.model.IntensityStep
import co.vallenor.rest.domain.model.VolumeStep
import co.vallenor.rest.domain.model.toWithoutContent
import kotlin.math.roundToInt
import kotlinx.datetime.TimeZone

/**
 * Will return either a default alarm configured by the local user
 * or a default alarm from the server
 */
class DefaultRestoreAlarmUseCase(
    private val contentRepository: ContentLibraryRepository,
    private val configRepository: AppPreferences,
) {
    /**
     * A null macAddress keeps the source alarm's address. A null currentAlarms counts as empty,
     * and any non-empty list also forces colorStartsEarly to false.
     */
    suspend fun getDefaultAlarm(macAddress: String?, timezone: String?, currentAlarms: List<Alarm>? = emptyList()): Alarm {
        return (configRepository.restoreAlarm ?: fetchDefaultFromServer(
            macAddress,
            timezone,
        )).let {
            if (!currentAlarms.isNullOrEmpty()) {
                it.copy(macAddress = macAddress ?: it.macAddress, colorStartsEarly = false)
            } else {
                it.copy(macAddress = macAddress ?: it.macAddress)
            }
        }
    }

    /**
     * Content is stripped with toWithoutContent before storing, and commit follows setRestoreAlarm
     * on the same editor so the write is made.
     */
    fun saveRestoredAlarm(restoreAlarm: Alarm) {
        configRepository.editor.apply {
            setRestoreAlarm(restoreAlarm.toWithoutContent())
            commit()
        }
    }

    private suspend fun fetchDefaultFromServer(macAddress: String?, timezone: String?): WithoutContent {
        // Failures that isRealCancellation flags are rethrown instead of being replaced by the
        // fallback, and any other failure goes to recover.
        return runCatching {
            contentRepository.getAlarmSummary()
        }.rethrowIfError()
            .onFailure { if (it.isRealCancellation()) throw it }
            .recover {
                // A null or unparsable timezone id falls back to TimeZone.currentSystemDefault(). Only the unparsable case
                // is logged.
                val timeZone = timezone?.let {
                    runCatching { TimeZone.of(it) }
                        .rethrowIfError()
                        .onFailure { error -> if (error.isRealCancellation()) throw error }
                        .onFailure { error ->
                            LoggerHolder.logError(error) { "Invalid timezone id, using default instead" }
                        }.getOrNull()
                } ?: TimeZone.currentSystemDefault()
                // The next 7:00 from getDefaultWakeTime, which is today or the following day.
                val wakeTime = getDefaultWakeTime()

                // absoluteTime is derived from the same wakeTime, read in the resolved zone. No
                // repeat days are set.
                WithoutContent(
                    time = wakeTime,
                    color = IntensityStep.PlainIntensityStep(id = 20L, intensity = HALF_BRIGHTNESS),
                    sound = VolumeStep.PlainVolumeStep(id = 10116L, volume = QUARTER_BRIGHTNESS),
                    daysOfWeek = 0,
                    macAddress = macAddress.orEmpty(),
                    absoluteTime = wakeTime.toEpochMillis(timeZone),
                    colorStartsEarly = false,
                )
            }.getOrThrow()
    }

    companion object {
        /**
         * 65535 * 0.5 is 32767.5, which toInt truncates to 32767. The quarter value, 16383.75,
         * rounds to 16384 and is used as the sound volume.
         */
        private val HALF_BRIGHTNESS = (65535 * 0.5).toInt()
        private val QUARTER_BRIGHTNESS = (65535 * 0.25f).roundToInt()
    }
}
