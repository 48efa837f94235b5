/*
 * The two routines the quiz can mark as completed.
 */
package com.lornerel.rest.feature.quiz

internal enum class RoutineCompleted {
    Bedtime,
    SunriseAlarm
}
