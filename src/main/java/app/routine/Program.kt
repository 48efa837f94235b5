/*
 * Represents a scheduled program that plays one sound and one color for a set duration and can
 * follow the selected sleep scene. Its schedule is required, unlike the nullable one in ObvaLor2,
 * and its step details come from getDurationSteps applied to the whole program.
 */
package app.routine

import app.common.DaySchedule
import app.common.PlaybackDuration
import kotlinx.datetime.LocalDateTime

data class Program2(override val id: Long,
                   override val name: String,
                   override val active: Boolean,
                   override val enabled: Boolean,
                   override val displayOrder: Int,
                   override val macAddress: String,
                   override val followBySleepScene: Boolean,
                   override val schedule: Program2.TimeData,
                   override val colorWithContent: StepColor2,
                   override val soundWithContent: StepSound2,
                   override val duration: PlaybackDuration) : BaseRoutine(), BaseRoutine.ObvaLor2, BaseRoutine.SleepFollowable, BaseRoutine.ContentfulRoutine {
    /**
     * These forward to schedule, which is non-null here even though ObvaLor2 allows null.
     */
    val daysOfWeek
        get() = schedule.daysOfWeek
    val startTime
        get() = schedule.startTime
    /**
     * May be null, since TimeData allows a program without an end time.
     */
    val endTime
        get() = schedule.endTime

    override val stepDetails: List<DerivedStepSchedule> by getDurationSteps(this)

    /**
     * Unlike the kid schedule, the start time is stored exactly as given.
     */
    data class TimeData(override val startTime: LocalDateTime,
                        val endTime: LocalDateTime?,
                        override val daysOfWeek: DaySchedule) : BaseRoutine.Schedule
}
