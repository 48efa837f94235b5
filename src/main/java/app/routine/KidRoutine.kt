/*
 * Models a kid routine made of ordered steps, with a touch ring flag, an optional schedule and a
 * type; its step schedule details are derived from the whole routine by a delegate.
 */
package app.routine

import app.common.DaySchedule
import app.util.kotlin.toDateTimeToday
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime

data class KidRoutine(
    override val id: Long,
    override val macAddress: String,
    override val active: Boolean,
    override val name: String,
    override val displayOrder: Int,
    override val enabled: Boolean,
    override val steps: List<Step2>,
    override val touchRingEnabled: Boolean,
    override val schedule: KidRoutine.TimeData?,
    val type: RoutineType,
) : BaseRoutine(), BaseRoutine.Stepped, BaseRoutine.TouchRingSettings, BaseRoutine.ObvaLor2 {
    override val stepDetails: List<DerivedStepSchedule> by getStepsLazy(this)

    data class TimeData(private val startTimeOfDay: LocalTime, override val daysOfWeek: DaySchedule) : BaseRoutine.Schedule {
        // Computed once when the TimeData is created, not on each read.
        override val startTime: LocalDateTime = startTimeOfDay.toDateTimeToday()
        // Always null.
        val endTime: LocalDateTime?
            get() = null
    }

    enum class RoutineType {
        FLEX,
        WAKE,
        SLEEP
    }
}
