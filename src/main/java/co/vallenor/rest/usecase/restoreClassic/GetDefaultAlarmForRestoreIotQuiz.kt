package co.vallenor.rest.usecase.restoreClassic

import alarmsetting.AlarmColorSetting
import alarmsetting.AlarmSoundSetting
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.Alarm
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.util.kotlin.timeOf
import co.vallenor.util.kotlin.toAlarmTime
import common.RepeatDays
import common.fractionToLevel
import java.util.concurrent.TimeUnit

/**
 * Use case for generating the default alarm for the restore IoT quiz.
 *
 * Creates an alarm with:
 * - The default color content at half level
 * - The default sound content at a quarter level
 * - A 30-minute snooze
 * - A 7:00 alarm time
 */
class GetDefaultAlarmForRestoreIotQuiz(
    private val contentRepository: SuperContentRepository
) {

    /**
     * Build a default Alarm instance for the restore-iot quiz context.
     *
     * Fetches the default color and sound from the content repository,
     * then constructs an alarm with the defaults above.
     *
     * @param macAddress MAC address of the target device
     * @return Alarm instance with pre-configured settings
     * @throws IllegalArgumentException if required default content is missing
     */
    suspend operator fun invoke(macAddress: String?): Alarm {
        // A missing color throws IllegalArgumentException before the sound is requested.
        val color = requireNotNull(
            contentRepository.getContent(ContentId.HatchContentId(38L), ColorItem::class, null)
        )
        // A missing sound throws IllegalArgumentException too, so callers never get a partially
        // filled alarm.
        val sound = requireNotNull(
            contentRepository.getContent(ContentId.HatchContentId(10028L), SoundContent2::class, null)
        )
        val soundAlarmSetting = AlarmSoundSetting(sound = sound, percentage = quarterLevel)
        val colorAlarmSetting = AlarmColorSetting(color = color, percentage = halfLevel)
        val snoozeSeconds = snoozeDurationSeconds
        val days = RepeatDays.defaultDays()
        val time = defaultTime

        return Alarm(
            id = 0L,
            name = "Alarm",
            isEnabled = false,
            isRecurring = false,
            isSmartAlarm = true,
            colorAlarmSetting = colorAlarmSetting,
            snoozeDurationInSeconds = snoozeSeconds,
            soundAlarmSetting = soundAlarmSetting,
            macAddress = macAddress,
            alarmTimeData = Alarm.AlarmTimeData(time, days),
        )
    }

    companion object {
        /**
         * Lazy values are computed once on first use and shared by every instance. This one is 30
         * minutes, which is 1800 seconds.
         */
        private val snoozeDurationSeconds by lazy {
            TimeUnit.MINUTES.toSeconds(30L).toInt()
        }

        private val defaultTime by lazy {
            // This is 7:00, converted once into the alarm time format.
            timeOf(7, 0).toAlarmTime()
        }

        private val halfLevel by lazy {
            fractionToLevel(0.5f)
        }

        /**
         * The sound uses a quarter of the level range, half of the color's.
         */
        private val quarterLevel by lazy {
            fractionToLevel(0.25f)
        }
    }
}
