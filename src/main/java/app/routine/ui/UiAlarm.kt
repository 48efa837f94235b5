/*
 * Builds a display model for an alarm list row from a stored alarm, turning the packed days into a
 * repeat label and the time into short localized text.
 */
package app.routine.ui

import android.content.Context
import app.common.fromInt
import app.core.repeatLabel
import co.vallenor.rest.domain.model.Alarm
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.datetime.toJavaLocalTime
import app.ui5.ImageSource2

data class UiAlarm internal constructor(
    val colorUrl: ImageSource2?,
    val soundUrl: ImageSource2?,
    val days: String,
    val time: String,
    val isEnabled: Boolean,
    val id: Long
) {
    companion object {
        /**
         * Created once on first use and then shared by every create call.
         */
        val timeFormatter: DateTimeFormatter by lazy {
            DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
        }

        internal fun create(context: Context, alarmRoutine: Alarm.WithContent): UiAlarm {
            // The color image appears only when intensity is above zero and the color starts
            // early; if either condition is false, colorUrl is null.
            val colorUrl = alarmRoutine.color.contentItem.imageUrl
                .takeIf { alarmRoutine.color.intensity > 0 && alarmRoutine.colorStartsEarly }
                ?.let { ImageSource2.fromSource(it) }

            // The sound image is null whenever volume is zero or below.
            val soundUrl = alarmRoutine.sound.contentItem.imageUrl
                .takeIf { alarmRoutine.sound.volume > 0 }
                ?.let { ImageSource2.fromSource(it) }
            val days = fromInt(alarmRoutine.daysOfWeek)
            // An alarm with no id makes create throw IllegalStateException instead of building a
            // row.
            return UiAlarm(
                colorUrl = colorUrl,
                soundUrl = soundUrl,
                days = days.repeatLabel(context),
                time = alarmRoutine.time.time.toJavaLocalTime().format(timeFormatter),
                isEnabled = alarmRoutine.enabled,
                id = alarmRoutine.id ?: error("This alarm doesn't have an id"),
            )
        }
    }
}
