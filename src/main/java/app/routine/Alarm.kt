/*
 * Models an alarm routine that can run a sunrise light phase before an alarm sound. Its time and
 * repeat days come from the nested TimeData, which the daysOfWeek and startTime getters expose.
 * When a sunrise color is set, resolvedStartTime moves the start earlier by the sunrise length.
 * stepDetails lists the sunrise step before the sound step.
 */
package app.routine

import app.common.DaySchedule
import app.common.PlaybackDuration
import app.routine.BaseRoutine.Schedule
import app.routine.BaseRoutine.ObvaLor2
import app.util.kotlin.minus
import app.util.kotlin.toDateTimeToday
import app.util.kotlin.toInstant
import app.util.kotlin.toLocalDateTime
import co.vallenor.rest.domain.model.ColorItem
import kotlin.time.DurationUnit
import kotlin.time.toDuration

data class Alarm(
    override val id: Long,
    override val name: String,
    override val active: Boolean,
    override val enabled: Boolean,
    val sunriseEnabled: Boolean,
    val sunriseColor: StepColor2,
    val sunriseDuration: Int,
    val alarmSound: StepSound2,
    val alarmSoundDuration: PlaybackDuration = PlaybackDuration.FiniteDuration(3600),
    override val macAddress: String,
    override val schedule: TimeData,
) : BaseRoutine(), ObvaLor2 {

    val daysOfWeek: DaySchedule
        get() = schedule.daysOfWeek

    val startTime: kotlinx.datetime.LocalDateTime
        get() = schedule.startTime

    // Start time moved earlier by the sunrise duration when a sunrise color is set
    val resolvedStartTime by lazy {
        // This is null when the sunrise color content is NoColor. Otherwise it is sunriseDuration
        // read as seconds. Only the color decides here, and sunriseEnabled plays no part.
        val sunriseDurationValue =
            sunriseColor.content
                .takeIf { it !is ColorItem.NoColor }
                ?.let {
                    sunriseDuration.toDuration(DurationUnit.SECONDS)
                }

        when {
            // Without a sunrise color the scheduled start is returned unchanged. Because the
            // property is lazy, the result is worked out once per instance.
            sunriseDurationValue == null -> startTime
            // Repeating and one-off schedules both subtract on an instant and convert back to a
            // local date-time, keeping the scheduled date. For example, 07:00 with 1800
            // seconds gives 06:30.
            daysOfWeek.hasRepeat -> startTime
                .toInstant()
                .minus(sunriseDurationValue)
                .toLocalDateTime()
            else -> startTime
                .toInstant()
                .minus(sunriseDurationValue)
                .toLocalDateTime()
        }
    }

    /**
     * The sunrise step comes first and the sound step second. The sunrise length is wrapped as a
     * finite duration and gated by sunriseEnabled, while the sound step follows the routine's
     * enabled flag.
     */
    override val stepDetails: List<DerivedStepSchedule> by lazy {
        listOf(
            DerivedStepSchedule(
                isEnabled = this.sunriseEnabled,
                duration = PlaybackDuration.FiniteDuration(this@Alarm.sunriseDuration)
            ),
            DerivedStepSchedule(isEnabled = this.enabled, duration = this@Alarm.alarmSoundDuration)
        )
    }

    override val displayOrder: Int = 0

    data class TimeData(
        override val startTime: kotlinx.datetime.LocalDateTime,
        override val daysOfWeek: DaySchedule
    ) : Schedule
}
