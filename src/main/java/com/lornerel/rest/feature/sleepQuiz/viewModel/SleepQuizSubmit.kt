/*
 * Suspends while handing the completed answers to sleepQuizUseCase for submission.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.lib.domain.model.content.quiz.RoutineQuizAnswers

private suspend fun SleepQuizViewModel.submitSleepQuiz(answers: RoutineQuizAnswers) {
    sleepQuizUseCase.submit(answers)
}
