/*
 * Converts HoursMinutesSeconds lock times to and from text. The text forms are a colon-joined
 * fixed form, a locale time string through DateUtils, and colon text parsed back into numbers.
 * Both Flow operators use mapLatest, so a new upstream value cancels unfinished work on the
 * previous one.
 */
package app.device.settings

import android.content.Context
import android.text.format.DateUtils
import app.util.text.zeroPadded
import java.util.Calendar
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest

/**
 * Joins the parts with colons, each passed through zeroPadded with length 2; mapToHMS reads this
 * form back.
 */
internal fun ToddlerLockSettingsViewModel.HoursMinutesSeconds.toFormattedString(): String = buildString {
    append(hours.zeroPadded(length = 2))
    append(":")
    append(minutes.zeroPadded(length = 2))
    append(":")
    append(seconds.zeroPadded(length = 2))
}

@OptIn(ExperimentalCoroutinesApi::class)
internal fun Flow<ToddlerLockSettingsViewModel.HoursMinutesSeconds?>.mapToFormattedTime(
    context: Context
): Flow<String> = mapLatest { hms ->
    if (hms != null) {
        // The calendar keeps today's date and the current milliseconds; only the time-of-day
        // fields are overwritten.
        val calendar = Calendar.getInstance()
        val (hours, minutes, seconds) = hms
        calendar.set(Calendar.HOUR_OF_DAY, hours)
        calendar.set(Calendar.MINUTE, minutes)
        calendar.set(Calendar.SECOND, seconds)
        DateUtils.formatDateTime(
            context,
            calendar.timeInMillis,
            DateUtils.FORMAT_SHOW_TIME
        )
    } else ""
}

// Parses "h:m:s" text into its numeric parts.
@OptIn(ExperimentalCoroutinesApi::class)
internal fun Flow<String>.mapToHMS(): Flow<ToddlerLockSettingsViewModel.HoursMinutesSeconds> = mapLatest { formattedTime ->
    val (hours, minutes, seconds) = formattedTime.splitToSequence(":").map { it.toInt() }.toList()
    // The text needs at least three numeric parts. Fewer parts or non-digits throw, and any parts
    // past the third are ignored, so "7:5:0" gives 7, 5, 0.
    ToddlerLockSettingsViewModel.HoursMinutesSeconds(hours, minutes, seconds)
}
