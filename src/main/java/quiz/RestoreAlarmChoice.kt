/*
 * Lists the three restore alarm choices: skip, bedtime routine or sunrise alarm.
 */
package quiz

enum class RestoreAlarmChoice {
    Skip,
    BedtimeRoutine,
    SunriseAlarm,
}
