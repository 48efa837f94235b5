package app.alarm.restore

import app.util.kotlin.localTimeOf
import app.util.kotlin.nextDateTimeAfter
import kotlinx.datetime.LocalDateTime

/**
 * Returns the default wake time for a new alarm.
 *
 * Intended to be used to restore an alarm in the case no alarm is present on the
 * device.
 *
 * @see [DefaultRestoreAlarmUseCase]
 */
internal fun getDefaultWakeTime() = createDefaultWakeTime()

/**
 * Creates a [LocalDateTime] which represents the default wake time (7:00am).
 */
private fun createDefaultWakeTime(): LocalDateTime {
    // The hour is fixed at 7:00 local time. No stored user preference is read here.
    val preferredWakeTime = localTimeOf(hour = 7, minute = 0)

    // Finds the next day that the user should wake up (or today).
    return preferredWakeTime.nextDateTimeAfter()
}
