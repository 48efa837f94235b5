package app.routine.ui

import android.content.Context
import clock.toJavaTime
import co.vallenor.rest.domain.model.Alarm
import common.fromInt
import core.toScheduleText
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import app.ui5.ImageSource

data class UiAlarm internal constructor(
    val colorUrl: ImageSource?,
    val soundUrl: ImageSource?,
    val days: String,
    val time: String,
    val isEnabled: Boolean,
    val id: Long
) {
    companion object {
        /**
         * Created on first use, so the short time style takes the locale in effect at that moment.
         */
        val timeFormatter: DateTimeFormatter by lazy {
            DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
        }

        /**
         * Throws if the alarm has no id.
         */
        internal fun create(context: Context, alarmRoutine: Alarm.WithContent): UiAlarm {
            // The color image shows only when intensity is above zero and the color starts early.
            val colorUrl = alarmRoutine.color.contentItem.action
                ?.takeIf { alarmRoutine.color.intensity > 0 && alarmRoutine.colorStartsEarly }
                ?.let { ImageSource.fromSource(it) }

            // The sound image shows only when the volume is above zero.
            val soundUrl = alarmRoutine.sound.contentItem.action
                ?.takeIf { alarmRoutine.sound.volume > 0 }
                ?.let { ImageSource.fromSource(it) }
            val days = alarmRoutine.daysOfWeek.fromInt()
            return UiAlarm(
                colorUrl = colorUrl,
                soundUrl = soundUrl,
                days = days.toScheduleText(context),
                time = alarmRoutine.time.localTime().toJavaTime().format(timeFormatter),
                isEnabled = alarmRoutine.enabled,
                id = alarmRoutine.id ?: error("This alarm doesn't have an id"),
            )
        }
    }
}
