package com.lornerel.rest.feature.quiz

/**
 * A quiz step carrying RoutineCompletedParams, the type RoutineCompletedFragment accepts.
 */
interface RoutineCompleteStep: QuizStep<RoutineCompletedParams>
