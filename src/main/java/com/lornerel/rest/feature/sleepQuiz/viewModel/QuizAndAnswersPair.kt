/*
 * Bundles a RoutineQuiz and its RoutineQuizAnswers into one Pair, with the quiz first and answers
 * second.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.lib.domain.model.content.quiz.RoutineQuiz
import com.lornerel.lib.domain.model.content.quiz.RoutineQuizAnswers

private fun quizAndAnswersPair(quiz: RoutineQuiz, answers: RoutineQuizAnswers): Pair<RoutineQuiz, RoutineQuizAnswers> =
    Pair(quiz, answers)
