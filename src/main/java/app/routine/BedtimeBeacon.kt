/*
 * Describes a bedtime beacon routine that combines a light color with an optional sound. It is
 * scheduled through Bedtime.TimeData, and the getters at the end expose that schedule's start time
 * and days.
 */
package app.routine

import app.common.DaySchedule
import app.common.PlaybackDuration

data class BedtimeBeacon(
    override val id: Long,
    override val name: String,
    override val active: Boolean,
    override val enabled: Boolean,
    override val macAddress: String,
    override val schedule: Bedtime.TimeData,
    val color: StepColor2,
    override val hasSound: Boolean,
    override val sound: StepSound2,
    override val activeBeaconDuration: PlaybackDuration,
) : BaseRoutine(), Bedtime {

    /**
     * There is a single step lasting activeBeaconDuration. isEnabled is not passed, so the
     * DerivedStepSchedule default applies.
     */
    override val stepDetails: List<DerivedStepSchedule> by lazy {
        listOf(
            DerivedStepSchedule(
                duration = this@BedtimeBeacon.activeBeaconDuration
            )
        )
    }

    val isAlwaysOn: Boolean = true

    override val displayOrder: Int = 0

    val daysOfWeek: DaySchedule
        get() = schedule.daysOfWeek

    val startTime: kotlinx.datetime.LocalDateTime
        get() = schedule.startTime
}
