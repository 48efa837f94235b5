/*
 * Shared defaults: half brightness as a raw value, and thirty minutes in seconds.
 */
package app.alarm.restore

import app.common.toRawValue
import java.util.concurrent.TimeUnit

object AlarmDefaults {
    val brightnessHalf = toRawValue(0.5f)
    val snoozeSeconds = TimeUnit.MINUTES.toSeconds(30).toInt()
}
