/*
 * Checks whether a start time fits a routine type: WAKE needs localTimeOf(4) through
 * localTimeOf(10), SLEEP needs localTimeOf(16) through localTimeOf(22), and FLEX accepts any time.
 */
package app.device.settings

import app.routine.KidRoutine.RoutineType
import app.util.kotlin.localTimeOf
import kotlinx.datetime.LocalTime

fun RoutineType.isInRoutineWindow(startTime: LocalTime): Boolean {
  return startTime.isWithinTypeWindow(this)
}

private fun LocalTime.isWithinTypeWindow(kidRoutineType: RoutineType): Boolean =
  when (kidRoutineType) {
    // The ranges include both ends, so a time exactly at localTimeOf(10) still counts as a wake
    // time.
    RoutineType.WAKE -> this in localTimeOf(4)..localTimeOf(10)
    RoutineType.SLEEP -> this in localTimeOf(16)..localTimeOf(22)
    RoutineType.FLEX -> true
  }
