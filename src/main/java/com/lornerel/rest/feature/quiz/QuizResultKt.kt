package com.lornerel.rest.feature.quiz

/**
 * Function for creating a successful result for a generic step in the Quiz flow.
 *
 * @param S Type of [QuizStep]
 * @param T Type of step result
 * @param step generic [QuizStep]
 * @param result Generic result from step
 *
 * @return [QuizResult]
 */
@Suppress("UNCHECKED_CAST")
fun <S : QuizStep<*>, T : Any> QuizResult.Companion.of(
    step: S,
    result: T
) = createResult(step, result)

private fun <S : QuizStep<*>, T : Any> createResult(
    step: S,
    result: T
) = when (result) {
    // A Unit result carries no value, so only the step is kept; any other value is stored
    // alongside it.
    Unit -> QuizResultUnit(step)

    else -> QuizResultInternal(step, result)
}
