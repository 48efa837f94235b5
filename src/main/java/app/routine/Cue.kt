/*
 * Describes a cue that starts at a time of day on chosen weekdays and plays its color and sound
 * content with no fixed end.
 */
package app.routine

import app.common.DaySchedule
import app.common.PlaybackDuration
import app.routine.BaseRoutine.ContentfulRoutine
import app.routine.BaseRoutine.Schedule
import app.routine.BaseRoutine.ObvaLor2
import app.util.kotlin.toDateTimeToday
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime

data class Cue(
  override val id: Long,
  override val name: String,
  override val active: Boolean,
  override val enabled: Boolean,
  override val displayOrder: Int,
  override val macAddress: String,
  override val schedule: TimeData,
  override val colorWithContent: StepColor2,
  override val soundWithContent: StepSound2,
) : BaseRoutine(), ObvaLor2, ContentfulRoutine {

  data class TimeData(
    val startTimeOfDay: LocalTime,
    override val daysOfWeek: DaySchedule,
  ) : Schedule {
    /**
     * Evaluated once when TimeData is constructed and never refreshed afterwards; as a body
     * property it is excluded from equals.
     */
    override val startTime: LocalDateTime = startTimeOfDay.toDateTimeToday()
  }

  override val duration: PlaybackDuration get() = PlaybackDuration.IndefiniteDuration

  /**
   * Built after all constructor values are set; excluded from equals and recomputed by every copy.
   */
  private val contents = getDurationSteps(this)
  override val stepDetails: List<DerivedStepSchedule> get() = contents.value
}
