/*
 * Models a kid routine tied to a MAC address, with a list of steps, a touch-ring flag, an optional
 * schedule and a flex, wake or sleep type. Its schedule stores only a time of day and days of
 * week. The time ranges come from a shared lazy helper.
 */
package co.vallenor.rest.domain.model.data

import app.util.kotlin.toDateTimeToday
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import routine.RoutineStep
import routine.TimeRange
import app.common.DaySchedule

data class KidRoutine(
    override val id: Long,
    override val macAddress: String,
    override val active: Boolean,
    override val name: String,
    override val displayOrder: Int,
    override val enabled: Boolean,
    override val steps: List<RoutineStep>,
    override val touchRingEnabled: Boolean,
    override val schedule: TimeData?,
    val type: Type,
) :
    ObvaLor2(),
    ObvaLor2.RoutineSteps,
    ObvaLor2.EnabledRoutine,
    ObvaLor2.ActivatableRoutine {
    /**
     * Returns the time-of-day used to mark the start of this kid-routine.
     */
    data class TimeData(
        val startTimeOfDay: LocalTime,
        override val daysOfWeek: DaySchedule,
    ) : ObvaLor2.RoutineSchedule {
        override val startTimeOrNull: LocalDateTime? get() = null

        /**
         * Computed once when the schedule is built and not on each read, unlike startTimeOrNull,
         * which always returns null.
         */
        override val startTime: LocalDateTime = startTimeOfDay.toDateTimeToday()
    }

    override val timeRanges: List<TimeRange> by timeRangesLazy()

    /**
     * Returns a copy, so every other field stays as it was.
     */
    override fun withActiveAndEnabled(active: Boolean, enabled: Boolean): KidRoutine =
        copy(active = active, enabled = enabled)

    /**
     * Enumerates the different kid routine types.
     */
    enum class Type {
        FLEX,

        WAKE,

        SLEEP,
    }
}
