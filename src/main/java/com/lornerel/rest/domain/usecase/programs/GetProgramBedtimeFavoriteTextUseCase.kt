/*
 * Builds the sentence shown to the user that says when a program's first sound track will finish,
 * for programs whose first step is a LISTEN step. The finish time is the program start plus the
 * sound's duration in seconds, formatted as a clock time. The wording depends on whether a sleep
 * scene follows and, if one does, whether the track fits before the program's end time.
 * canFullTrackPlay supplies that fit check.
 */
package com.lornerel.rest.domain.usecase.programs

import android.app.Application
import android.text.format.DateUtils
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.rest.R
import com.lornerel.rest.util.formatDurationInSecondsSingular
import com.lornerel.rest.util.toEpochMillisecond
import java.time.LocalDate
import java.util.Calendar
import java.util.concurrent.TimeUnit

class GetProgramBedtimeFavoriteTextUseCase(
    private val application: Application
) {

    /**
     * Steps of any other type yield an empty string rather than an error.
     */
    fun getBedtimeFavoriteText(program: Program): String {
        return when (program.firstStep.type) {
            StepType.LISTEN -> getWindDownBedtimeFavoriteText(program)
            else -> ""
        }
    }

    private fun getWindDownBedtimeFavoriteText(program: Program): String {
        val firstStep = program.firstStep
        val startTime = program.startTime.toLocalTime()
        val today = LocalDate.now()

        val endTime = program.endTime

        // LocalTime arithmetic wraps at midnight, so 23:50 plus a 1,200 second track gives 00:10,
        // which is then placed on today's date; FORMAT_SHOW_TIME displays only the clock time.
        val startTimeAndFirstFullRunDuration = startTime.plusSeconds(firstStep.sound.duration.toLong()).atDate(today)
        val formatedStartTimeFullRune = DateUtils.formatDateTime(
            application,
            startTimeAndFirstFullRunDuration.toEpochMillisecond(),
            DateUtils.FORMAT_SHOW_TIME
        )

        // A missing end time formats as an empty string; that value is shown only in the
        // end-before-track branch, which canFullTrackPlay never selects when the end time is null.
        val formatedEndTime = endTime?.toEpochMillisecond()
            ?.let { DateUtils.formatDateTime(application, it, DateUtils.FORMAT_SHOW_TIME) }
            ?: ""

        return if (program.followBySleepScene) {
            if (canFullTrackPlay(program)) {
                // start time must account for full track's duration
                application.getString(
                    R.string.sleep_scene_edit_program_with_bedtime,
                    firstStep.sound.duration.formatDurationInSecondsSingular(application),
                    formatedStartTimeFullRune
                )
            } else {
                application.getString(R.string.sleep_scene_edit_program_end_before_track, formatedEndTime)
            }
        } else {
            application.getString(
                R.string.sleep_scene_edit_program_no_bedtime,
                firstStep.sound.duration.formatDurationInSecondsSingular(application),
                formatedStartTimeFullRune
            )
        }
    }

    private fun canFullTrackPlay(program: Program): Boolean {
        // This use case deals solely with the LISTEN type
        if (program.firstStep.type != StepType.LISTEN) return false

        // Without an end time nothing can cut the track short, so the track counts as fitting.
        val endTime = program.endTime?.toLocalTime() ?: return true

        val startTime = program.startTime.toLocalTime()
        val startTimeHour = startTime.hour
        val startTimeMinute = startTime.minute

        val endTimeHour = endTime.hour
        val endTimeMinute = endTime.minute

        // Only hour and minute are overwritten, so the date, seconds and milliseconds of all three
        // calendars stay at roughly the current moment.
        val calendarAtStartPoint = Calendar.getInstance()
        calendarAtStartPoint[Calendar.HOUR_OF_DAY] = startTimeHour
        calendarAtStartPoint[Calendar.MINUTE] = startTimeMinute

        val calendarAtEndPoint = Calendar.getInstance()
        calendarAtEndPoint[Calendar.HOUR_OF_DAY] = endTimeHour
        calendarAtEndPoint[Calendar.MINUTE] = endTimeMinute

        val calendarPlusOne = Calendar.getInstance()
        calendarPlusOne[Calendar.HOUR_OF_DAY] = endTimeHour
        calendarPlusOne[Calendar.MINUTE] = endTimeMinute
        // Moving the end time to the next day covers windows that cross midnight.
        calendarPlusOne.add(Calendar.DATE, 1)

        val startTimeBeforeEndTime = calendarAtStartPoint <= calendarAtEndPoint
        val startTimeAfterEndTime = calendarAtStartPoint > calendarAtEndPoint

        // Example: a start of 22:00 and an end of 06:00 puts the start after the end, so the
        // window is measured to 06:00 the next day, which is 28,800 seconds; a start of 21:00 and
        // an end of 23:00 gives 7,200 seconds.
        val diffInMs: Long? = when {
            startTimeBeforeEndTime -> calendarAtEndPoint.timeInMillis - calendarAtStartPoint.timeInMillis
            startTimeAfterEndTime -> calendarPlusOne.timeInMillis - calendarAtStartPoint.timeInMillis
            else -> null
        }
        val diffInSeconds: Long? = diffInMs?.let { TimeUnit.MILLISECONDS.toSeconds(it) }

        // The comparison is strict, so a track exactly as long as the window does not count as
        // fitting.
        return (diffInSeconds != null && program.firstStep.sound.duration < diffInSeconds)
    }
}
