package app.alarm.restore

import app.api.ProductDataSource
import app.common.DaySchedule
import app.common.toRawValue
import app.routine.Alarm
import app.routine.Alarm.TimeData
import app.routine.StepColor2
import app.routine.StepSound2
import app.util.kotlin.localTimeOf
import app.util.kotlin.nextDateTimeAfter
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import java.util.concurrent.TimeUnit

/**
 * Responsible for returning a default Alarm for restore
 */
class GetDefaultAlarmForRestoreIotQuiz(
    private val contentRepository: ProductDataSource,
) {
    /**
     * requireNotNull throws if content 38 or 10028 is missing. No alarm is returned without a
     * color and sound.
     */
    suspend operator fun invoke(macAddress: String?): Alarm {
        val defaultColor =
            requireNotNull(contentRepository.getContentOfType(ContentId.HatchContentId(38L), ColorItem::class))

        val defaultSound =
            requireNotNull(contentRepository.getContentOfType(ContentId.HatchContentId(10028L), SoundContent2::class))

        val color = StepColor2(
            intensity = brightnessHalf,
            content = defaultColor,
        )

        val sound = StepSound2(
            content = defaultSound,
            volume = brightnessQuarter,
        )

        // Starts disabled on the device (not active) but enabled in the app. The color rises
        // over the 30 minutes before the wake time.
        return Alarm(
            id = 0L,
            name = "Alarm",
            active = false,
            enabled = true,
            sunriseEnabled = true,
            sunriseColor = color,
            sunriseDuration = snoozeSeconds,
            alarmSound = sound,
            macAddress = macAddress.orEmpty(),
            schedule = TimeData(
                startTime = defaultWakeTime,
                daysOfWeek = DaySchedule.defaultSchedule(),
            ),
        )
    }

    companion object {
        /** Initial snooze time for restored alarms, in seconds. */
        private val snoozeSeconds by lazy {
            // 30 minutes gives 1800 seconds.
            TimeUnit.MINUTES.toSeconds(30).toInt()
        }

        /** Initial wake time for restored alarms. */
        private val defaultWakeTime
            // The next 7:00 is computed on each access, so every call gets a time still ahead.
            get() = localTimeOf(hour = 7, minute = 0).nextDateTimeAfter()

        /** Raw value of 50 percent, used as the initial brightness of restored alarms. */
        private val brightnessHalf by lazy {
            toRawValue(0.5f)
        }

        /** Raw value of 25 percent, used as the initial volume of restored alarms. */
        private val brightnessQuarter by lazy {
            toRawValue(0.25f)
        }
    }
}
