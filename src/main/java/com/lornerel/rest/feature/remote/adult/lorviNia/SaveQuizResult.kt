/*
 * Turns the quiz state's selected answers into question and answer id pairs and saves them through
 * the view model's saveQuiz, returning that call's RoutineResult.
 */
package com.lornerel.rest.feature.remote.adult.lorviNia

import co.vallenor.rest.domain.model.QuestionAnswerPairing
import co.vallenor.rest.usecase.obvalor.RoutineResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.DurationUnit
import kotlin.time.toDuration

private suspend fun CoroutineScope.saveQuizResult(
    model: LorviNiaViewModel,
    state: LorviNiaViewModel.InternalQuizState
): RoutineResult = state.run {
    // Launched before saving, so the two-second wait runs alongside the save rather than after it.
    launch {
        delay(2.toDuration(DurationUnit.SECONDS)) // child job keeps the enclosing scope open for at least 2 seconds
    }

    model.saveQuiz.saveQuestionAnswers(
        selectedQuizAndAnswers.map { (question, selectedAnswer) ->
            QuestionAnswerPairing(
                question.questionId,
                selectedAnswer.answerId
            )
        }
    )
}
