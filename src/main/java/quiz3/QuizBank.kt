/*
 * Builds the QuizItem for each of the three quiz questions from the QuizQuestion and QuizAnswer
 * enums, and makes updated copies when the user picks an answer. Each builder pairs the question's
 * string resource with SelectButtonInfo buttons whose ids are QuizAnswer.answerId values. A
 * selected id can therefore be turned back into an answer with QuizAnswer.fromAnswerId. Callers
 * build an item, then pass it and the tapped id to selectAnswer to get the item to show next.
 */
package quiz3

import app.onboarding.hardware2.SelectButtonInfo
import app.ui5.StringSource

object QuizBank {

    /**
     * Because these extensions are declared inside the object, they can only be called where
     * QuizBank is the receiver in scope, such as within its own members or inside with(QuizBank).
     */
    fun QuizQuestion.questionText(): StringSource =
        StringSource.Companion.resource(resId)

    fun QuizAnswer.answerText(): StringSource =
        StringSource.Companion.resource(resId)

    /**
     * Buttons appear in the order listed here, and the question's questionId is not carried into
     * the item.
     */
    fun buildSleepGoalItem(): QuizItem = QuizItem(
        quizQuestion = QuizQuestion.SleepGoal.questionText(),
        quizAnswers = listOf(
            SelectButtonInfo(QuizAnswer.FallAsleepEffortlessly.answerId, text = QuizAnswer.FallAsleepEffortlessly.answerText()),
            SelectButtonInfo(QuizAnswer.GetMoreQualitySleep.answerId, text = QuizAnswer.GetMoreQualitySleep.answerText()),
            SelectButtonInfo(QuizAnswer.BlockOutDisturbances.answerId, text = QuizAnswer.BlockOutDisturbances.answerText()),
            SelectButtonInfo(QuizAnswer.BecomeAMorningPerson.answerId, text = QuizAnswer.BecomeAMorningPerson.answerText()),
            SelectButtonInfo(QuizAnswer.LockInCurrentRoutine.answerId, text = QuizAnswer.LockInCurrentRoutine.answerText()),
        )
    )

    fun buildSleepHabitItem(): QuizItem = QuizItem(
        quizQuestion = QuizQuestion.SleepHabit.questionText(),
        quizAnswers = listOf(
            SelectButtonInfo(QuizAnswer.StressingOutBeforeSleep.answerId, text = QuizAnswer.StressingOutBeforeSleep.answerText()),
            SelectButtonInfo(QuizAnswer.LookingAtPhoneInBed.answerId, text = QuizAnswer.LookingAtPhoneInBed.answerText()),
            SelectButtonInfo(QuizAnswer.StayingUpTooLate.answerId, text = QuizAnswer.StayingUpTooLate.answerText()),
            SelectButtonInfo(QuizAnswer.OverworkingSnoozeButton.answerId, text = QuizAnswer.OverworkingSnoozeButton.answerText()),
            SelectButtonInfo(QuizAnswer.DoingWellAlready.answerId, text = QuizAnswer.DoingWellAlready.answerText()),
        )
    )

    /**
     * Only the four time answers are offered here; Unknown is never offered as a button by any
     * builder.
     */
    fun buildTimeAvailableItem(): QuizItem = QuizItem(
        quizQuestion = QuizQuestion.TimeAvailable.questionText(),
        quizAnswers = listOf(
            SelectButtonInfo(QuizAnswer.NotMuch.answerId, text = QuizAnswer.NotMuch.answerText()),
            SelectButtonInfo(QuizAnswer.TimeBeforeBed.answerId, text = QuizAnswer.TimeBeforeBed.answerText()),
            SelectButtonInfo(QuizAnswer.TimeAtWakeUp.answerId, text = QuizAnswer.TimeAtWakeUp.answerText()),
            SelectButtonInfo(QuizAnswer.TimeForBoth.answerId, text = QuizAnswer.TimeForBoth.answerText()),
        )
    )

    /**
     * Builds a new item and leaves the given one unchanged. Only buttons whose id equals
     * selectedId end up selected, so a null or unmatched id clears every selection, and duplicate
     * ids would select several buttons. Only id, text and selected are carried over; any other
     * SelectButtonInfo parameters fall back to their defaults.
     */
    fun selectAnswer(questionAnswer: QuizItem, selectedId: String?): QuizItem {
        return QuizItem(
            quizQuestion = questionAnswer.quizQuestion,
            quizAnswers = questionAnswer.quizAnswers.map { answer ->
                SelectButtonInfo(
                    id = answer.id,
                    text = answer.text,
                    selected = answer.id == selectedId,
                )
            },
        )
    }

}
