/*
 * Reads ViewState's quizAnswers; updateWithSleepQuizFetch sets it null unless a fetch succeeded.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.lib.domain.model.content.quiz.RoutineQuizAnswers

private val SleepQuizViewModel.ViewState.quizAnswersOf: RoutineQuizAnswers?
    get() = quizAnswers
