/*
 * The two choices that close the routine setup quiz: skip it or start it.
 */
package com.lornerel.rest.feature.quiz

internal enum class RoutineSetupQuizResult {
    Skip,
    Start
}
