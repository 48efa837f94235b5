/*
 * Models cues that carry color and sound content and can be followed by a sleep scene. There are
 * two variants: one with no schedule, and one tied to a start time, an optional end time and a set
 * of days. The scheduled variant builds its step list by passing itself to getDurationSteps and
 * returns it through stepDetails.
 */
package app.routine

import app.common.DaySchedule
import app.common.PlaybackDuration
import app.routine.BaseRoutine.ContentfulRoutine
import app.routine.BaseRoutine.Schedule
import app.routine.BaseRoutine.ObvaLor2
import app.routine.BaseRoutine.SleepFollowable
import kotlinx.datetime.LocalDateTime

sealed class AbstractCue : BaseRoutine(), SleepFollowable, ContentfulRoutine {

  data class UnscheduledCue(
    override val id: Long,
    override val name: String,
    override val active: Boolean,
    override val enabled: Boolean,
    override val displayOrder: Int,
    override val macAddress: String,
    override val isSleepScene: Boolean,
    override val followBySleepScene: Boolean,
    override val colorWithContent: StepColor2,
    override val soundWithContent: StepSound2,
    override val duration: PlaybackDuration,
  ) : AbstractCue()

  data class ScheduledCue(
    override val id: Long,
    override val name: String,
    override val active: Boolean,
    override val enabled: Boolean,
    override val displayOrder: Int,
    override val macAddress: String,
    override val isSleepScene: Boolean,
    override val followBySleepScene: Boolean,
    override val colorWithContent: StepColor2,
    override val soundWithContent: StepSound2,
    override val duration: PlaybackDuration,
    override val schedule: TimeData,
  ) : AbstractCue(), ObvaLor2 {

    /**
     * endTime may be null and is not part of the Schedule contract, unlike startTime and
     * daysOfWeek.
     */
    data class TimeData(
      override val startTime: LocalDateTime,
      val endTime: LocalDateTime?,
      override val daysOfWeek: DaySchedule,
    ) : Schedule

    val scheduleStartTime: LocalDateTime get() = schedule.startTime
    val daysOfWeek: DaySchedule get() = schedule.daysOfWeek

    /**
     * This runs after every constructor property is set, so getDurationSteps sees a complete cue.
     * It lies outside the constructor, so equals and hashCode skip it, and each copy computes it
     * again.
     */
    private val contents = getDurationSteps(this)
    override val stepDetails: List<DerivedStepSchedule> get() = contents.value
  }
}
