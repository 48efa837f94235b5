package com.lornerel.rest.feature.quiz

/**
 * Sealed marker for quiz steps whose params are ReadingLightParams.
 */
internal sealed interface ReadingLightStep : QuizStep<ReadingLightParams>
