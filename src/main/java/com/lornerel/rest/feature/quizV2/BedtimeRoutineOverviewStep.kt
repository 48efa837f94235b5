/*
 * Marks a quiz step whose parameters are BedtimeRoutineOverviewParams.
 */
package com.lornerel.rest.feature.quizV2

interface BedtimeRoutineOverviewStep : QuizStep<BedtimeRoutineOverviewParams>
