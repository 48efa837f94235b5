/*
 * Enumerates exactly three choices: skipping, a bedtime routine, or a sunrise alarm.
 */
package com.lornerel.rest.feature.quiz

enum class ChooseRoutineResult {
    Skip,
    BedtimeRoutine,
    SunriseAlarm
}
