/*
 * Maps editor step types onto analytics routine types one to one. The `when` has no else branch,
 * so adding a constant to `EditStepType` stops this from compiling until it is given a
 * `RoutineType` here.
 */
package app.overlaycolor

import app.analytics.RoutineType
import app.device.settings.EditStepType

/**
 * Converts an [EditStepType] to the matching [RoutineType].
 */
fun EditStepType.toComponentType(): RoutineType = when (this) {
    EditStepType.BEDTIME_ROUTINE_STEP -> RoutineType.ROUTINE
    EditStepType.MORNING_ROUTINE_STEP -> RoutineType.MORNING_ROUTINE
    EditStepType.ALARM -> RoutineType.ALARM
    EditStepType.CUE -> RoutineType.CUE
    EditStepType.WAKE_BEACON -> RoutineType.WAKE_BEACON
    EditStepType.BED_BEACON -> RoutineType.BEDTIME_BEACON
    EditStepType.FAVORITE -> RoutineType.FAVORITE
    EditStepType.PROGRAM -> RoutineType.PROGRAM
    EditStepType.FLEX -> RoutineType.FLEX
    EditStepType.WAKE -> RoutineType.WAKE
    EditStepType.SLEEP -> RoutineType.SLEEP
}
