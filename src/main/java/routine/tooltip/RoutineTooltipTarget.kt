/*
 * Names the screen spots where createTooltip can anchor a routine tooltip.
 */
package routine.tooltip

enum class RoutineTooltipTarget {
    HOME_BEDTIME_ROUTINE,
    HOME_MORNING_ROUTINE,
    BEDTIME_ROUTINE_EDIT
}
