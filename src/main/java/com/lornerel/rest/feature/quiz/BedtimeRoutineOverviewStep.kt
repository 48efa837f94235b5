/*
 * Quiz step type whose params are BedtimeRoutineOverviewParams; it declares no members of its own.
 */
package com.lornerel.rest.feature.quiz

interface BedtimeRoutineOverviewStep : QuizStep<BedtimeRoutineOverviewParams>
