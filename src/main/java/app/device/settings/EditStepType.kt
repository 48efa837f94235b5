/*
 * Enumerates eleven edit step kinds that carry no data of their own.
 */
package app.device.settings

enum class EditStepType {
    BEDTIME_ROUTINE_STEP,
    MORNING_ROUTINE_STEP,
    ALARM,
    CUE,
    WAKE_BEACON,
    BED_BEACON,
    FAVORITE,
    PROGRAM,
    FLEX,
    WAKE,
    SLEEP,
}
