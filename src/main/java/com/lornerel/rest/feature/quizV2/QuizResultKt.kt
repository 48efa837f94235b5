package com.lornerel.rest.feature.quizV2

/**
 * Convenience method for creating a [QuizResult] for a given [step] which bundles a Unit type as a [QuizResultUnit]
 */
@Suppress("UNCHECKED_CAST")
internal fun <S : QuizStep<*>, T : Any> quizResult(step: S, result: T): QuizResult<S, T> =
    if (result is Unit) QuizResultUnit(step) as QuizResult<S, T> else QuizResultInternal(step, result)
