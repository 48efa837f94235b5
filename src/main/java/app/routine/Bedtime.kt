/*
 * Sets out what every bedtime routine exposes: an id and name, a sound with a hasSound flag, a
 * beacon duration, and a schedule narrowed to the nested TimeData.
 */
package app.routine

import app.common.DaySchedule
import app.common.PlaybackDuration
import app.routine.BaseRoutine.Schedule
import app.routine.BaseRoutine.ObvaLor2

interface Bedtime : ObvaLor2 {
    val id: Long
    val name: String
    val sound: StepSound2
    val hasSound: Boolean
    val activeBeaconDuration: PlaybackDuration

    override val schedule: TimeData

    data class TimeData(
        override val startTime: kotlinx.datetime.LocalDateTime,
        override val daysOfWeek: DaySchedule
    ) : Schedule
}
