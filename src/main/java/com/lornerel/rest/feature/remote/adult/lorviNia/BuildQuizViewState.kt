/*
 * Builds the quiz screen's view state from the internal quiz state and the saving status. For each
 * of the three questions, it looks up the selected answer in selectedQuizAndAnswers. It passes
 * that answer's answerId, or null when the question has no entry yet, to
 * QuizQuestionKeys.questionAndAnswers along with that question's key.
 */
package com.lornerel.rest.feature.remote.adult.lorviNia

import com.lornerel.rest.feature.remote.adult.lorviNia.models.QuizQuestion
import kk.QuizQuestionKeys

private fun buildQuizViewState(
    quizState: LorviNiaViewModel.InternalQuizState,
    saving: LorviNiaViewModel.SavingStatus,
): LorviNiaViewModel.QuizViewState {
    return LorviNiaViewModel.QuizViewState(
        sleepGoalState = QuizQuestionKeys.questionAndAnswers(
            QuizQuestionKeys.sleepGoalKey(),
            quizState
                .selectedQuizAndAnswers[QuizQuestion.SleepGoal]
                ?.answerId

        ),
        sleepHabitState = QuizQuestionKeys.questionAndAnswers(
            QuizQuestionKeys.sleepHabitKey(),
            quizState
                .selectedQuizAndAnswers[QuizQuestion.SleepHabit]
                ?.answerId
        ),
        timeAvailableState = QuizQuestionKeys.questionAndAnswers(
            QuizQuestionKeys.timeAvailableKey(),
            quizState
                .selectedQuizAndAnswers[QuizQuestion.TimeAvailable]
                ?.answerId
        ),
        saving = saving
    )
}
