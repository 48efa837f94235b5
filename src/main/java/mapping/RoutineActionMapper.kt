package mapping

import onboarding.RoutineAction
import quiz.RestoreAlarmChoice

/**
 * Map [RestoreAlarmChoice] to a [RoutineAction], or null when the choice is skipped
 */
fun RestoreAlarmChoice.toAlarmType(): RoutineAction? {
    // The when is exhaustive, so a new choice will not compile until it is mapped here.
    return when (this) {
        RestoreAlarmChoice.BedtimeRoutine -> RoutineAction.BED_TIME
        RestoreAlarmChoice.SunriseAlarm -> RoutineAction.WAKE_UP
        RestoreAlarmChoice.Skip -> null
    }
}
