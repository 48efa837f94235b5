package co.vallenor.rest.usecase.obvalor.validation

import app.common.PlaybackDuration
import app.routine.DerivedStepSchedule
import kotlinx.datetime.LocalDateTime

/**
 * The part of a day a routine runs in, in minutes from midnight: from its start time for the summed
 * length of its enabled steps (the end may pass midnight). The weekdays are compared by the caller.
 */
data class TimeRange(val startMinutes: Int, val endMinutes: Int)

/** A range from start to end on the same or the next day; equal ends give a single moment. */
fun timeRangeOf(start: LocalDateTime, end: LocalDateTime): TimeRange {
    val startMinutes = start.hour * 60 + start.minute
    var endMinutes = end.hour * 60 + end.minute
    if (endMinutes < startMinutes) endMinutes += MINUTES_PER_DAY
    return TimeRange(startMinutes, endMinutes)
}

internal object ScheduleConflicts {

    /**
     * Steps without a fixed length (indefinite, until the track ends) add nothing, so such a
     * routine covers its finite steps only.
     */
    fun build(start: LocalDateTime, steps: List<DerivedStepSchedule>): TimeRange {
        val seconds = steps.filter { it.isEnabled }
            .sumOf { (it.duration as? PlaybackDuration.FiniteDuration)?.seconds ?: 0 }
        val startMinutes = start.hour * 60 + start.minute
        return TimeRange(startMinutes, startMinutes + (seconds + 59) / 60)
    }

    /**
     * True when the two ranges share a minute of the day. A range running past midnight is also
     * compared against the start of the day.
     */
    fun matches(a: TimeRange, b: TimeRange): Boolean =
        listOf(-MINUTES_PER_DAY, 0, MINUTES_PER_DAY).any { shift ->
            overlaps(a.startMinutes + shift, a.endMinutes + shift, b.startMinutes, b.endMinutes)
        }

    // A zero-length range (a single moment) overlaps a range that contains it.
    private fun overlaps(aStart: Int, aEnd: Int, bStart: Int, bEnd: Int): Boolean = when {
        aStart == aEnd -> aStart in bStart until maxOf(bEnd, bStart + 1)
        bStart == bEnd -> bStart in aStart until aEnd
        else -> aStart < bEnd && bStart < aEnd
    }
}

private const val MINUTES_PER_DAY = 24 * 60
