/*
 * Marks a quiz step whose parameters are BedtimeRoutineSaveParams.
 */
package com.lornerel.rest.feature.quizV2

interface BedtimeRoutineSaveStep : QuizStep<BedtimeRoutineSaveParams>
