/*
 * A quiz step type whose parameters are ReadingLightParams.
 */
package com.lornerel.rest.feature.quizV2

interface ReadingLightStep : QuizStep<ReadingLightParams>
