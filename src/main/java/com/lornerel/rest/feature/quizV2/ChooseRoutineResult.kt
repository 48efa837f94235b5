/*
 * Lists the three outcomes of choosing a routine, including skipping.
 */
package com.lornerel.rest.feature.quizV2

enum class ChooseRoutineResult {
    Skip,
    BedtimeRoutine,
    SunriseAlarm
}
