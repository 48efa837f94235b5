/*
 * Converts toddler lock times between stored colon-separated hours:minutes:seconds text and
 * HoursMinutesSeconds values, and formats those values for display as a locale-aware time of day.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.content.Context
import android.text.format.DateUtils

import com.lornerel.rest.feature.remote.viewModel.ToddlerLockSettingsViewModel.HoursMinutesSeconds
import com.lornerel.rest.util.zeroPad

import java.util.Calendar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest

private const val DEFAULT_LOCK_ON_TIME = "19:00:00"
private const val DEFAULT_LOCK_OFF_TIME = "07:00:00"

private fun HoursMinutesSeconds.dataFormatted() =
    "${hours.zeroPad(2)}:${minutes.zeroPad(2)}:${seconds.zeroPad(2)}"

/**
 * For example "19:00:00" becomes 19, 0, 0; a non-numeric part or fewer than three parts throws.
 */
private fun Flow<String>.mapToHMS() = mapLatest { formatted ->
    formatted.split(":").map { it.toInt() }.let { HoursMinutesSeconds(it[0], it[1], it[2]) }
}

private fun Flow<HoursMinutesSeconds?>.mapToFormattedTime(context: Context) = mapLatest {
    // A null time shows as an empty string; otherwise today's calendar is set to that time of day,
    // so DateUtils renders only the clock time.
    if (it == null) "" else {
        val calendar = Calendar.getInstance().apply {
            it.run {
                set(Calendar.HOUR_OF_DAY, hours)
                set(Calendar.MINUTE, minutes)
                set(Calendar.SECOND, seconds)
            }
        }

        DateUtils.formatDateTime(context, calendar.timeInMillis, DateUtils.FORMAT_SHOW_TIME)
    }
}
