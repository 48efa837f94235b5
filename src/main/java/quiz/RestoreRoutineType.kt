/*
 * Lists the two routine types: bedtime and sunrise alarm.
 */
package quiz

enum class RestoreRoutineType {
    Bedtime,
    SunriseAlarm,
}
