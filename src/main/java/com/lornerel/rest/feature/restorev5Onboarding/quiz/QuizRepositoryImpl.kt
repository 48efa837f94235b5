/*
 * Builds the onboarding quiz from string resources and answer constants. There are four fixed
 * questions: age, sleep goal, evening influences and sleep habit. A content-preference question is
 * appended only when the ShowContentPreferenceSelector use case returns true.
 * getSingleSelectQuizQuestions runs that check inside a cold flow, so the list is assembled and
 * the use case is invoked again each time the flow is collected. getQuizAnswers instead calls
 * quizResult() once, when getQuizAnswers itself is called, and replays that value to each
 * collector.
 */
package com.lornerel.rest.feature.restorev5Onboarding.quiz

import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.feature.restorev5Onboarding.quiz.models.QuestionId
import com.lornerel.rest.feature.restorev5Onboarding.usecase.ShowContentPreferenceSelector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import quizdata.QuizAnswer
import quizdata.QuizAnswers
import quizdata.QuizQuestion
import resources.R

class QuizRepositoryImpl(
    private val showContentPreferenceSelector: ShowContentPreferenceSelector,
) : QuizRepository {
    /**
     * A fresh list is built on every call. The with(StringSource) block brings asStringSource into
     * scope. Question titles and subtitles are wrapped as string sources, while answer titles are
     * passed as raw resource IDs.
     */
    private fun questions() =
        with(StringSource) {
            // The list order is kept as is by userSelectQuestions. Age, evening influences and
            // sleep habit each allow one selection. Sleep goal allows up to five, which equals its
            // answer count, so every option can be picked. Sleep goal is also the only one of
            // these four that adds supporting copy.
            listOf(
                QuizQuestion(
                    id = QuestionId.AGE,
                    title = R.string.q1_name.asStringSource(),
                    subtitle = R.string.q1_subhead.asStringSource(),
                    answers =
                        listOf(
                            QuizAnswer(
                                title = R.string.q1_a1,
                                value = QuizAnswers.Q1A1,
                            ),
                            QuizAnswer(
                                title = R.string.q1_a2,
                                value = QuizAnswers.Q1A2,
                            ),
                            QuizAnswer(
                                title = R.string.q1_a3,
                                value = QuizAnswers.Q1A3,
                            ),
                            QuizAnswer(
                                title = R.string.q1_a4,
                                value = QuizAnswers.Q1A4,
                            ),
                            QuizAnswer(
                                title = R.string.q1_a5,
                                value = QuizAnswers.Q1A5,
                            ),
                            QuizAnswer(
                                title = R.string.q1_a6,
                                value = QuizAnswers.Q1A6,
                            ),
                            QuizAnswer(
                                title = R.string.q1_a7,
                                value = QuizAnswers.Q1A7,
                            ),
                        ),
                    maxSelectCount = 1,
                ),
                QuizQuestion(
                    id = QuestionId.SLEEP_GOAL,
                    title = R.string.q2_name.asStringSource(),
                    subtitle = R.string.q2_subhead.asStringSource(),
                    answers =
                        listOf(
                            QuizAnswer(
                                title = R.string.q2_a1,
                                value = QuizAnswers.Q2A1,
                            ),
                            QuizAnswer(
                                title = R.string.q2_a2,
                                value = QuizAnswers.Q2A2,
                            ),
                            QuizAnswer(
                                title = R.string.q2_a3,
                                value = QuizAnswers.Q2A3,
                            ),
                            QuizAnswer(
                                title = R.string.q2_a4,
                                value = QuizAnswers.Q2A4,
                            ),
                            QuizAnswer(
                                title = R.string.q2_a5,
                                value = QuizAnswers.Q2A5,
                            ),
                        ),
                    maxSelectCount = 5,
                    supportingCopy = R.string.q2_a__qualifier.asStringSource(),
                ),
                QuizQuestion(
                    id = QuestionId.INFLUENCES_EVENINGS_MOST,
                    title = R.string.q3_name.asStringSource(),
                    subtitle = R.string.q3_subhead.asStringSource(),
                    answers =
                        listOf(
                            QuizAnswer(
                                title = R.string.q3_a1,
                                value = QuizAnswers.Q3A1,
                            ),
                            QuizAnswer(
                                title = R.string.q3_a2,
                                value = QuizAnswers.Q3A2,
                            ),
                            QuizAnswer(
                                title = R.string.q3_a3,
                                value = QuizAnswers.Q3A3,
                            ),
                            QuizAnswer(
                                title = R.string.q3_a4,
                                value = QuizAnswers.Q3A4,
                            ),
                            QuizAnswer(
                                title = R.string.q3_a5,
                                value = QuizAnswers.Q3A5,
                            ),
                        ),
                    maxSelectCount = 1,
                ),
                QuizQuestion(
                    id = QuestionId.SLEEP_HABIT,
                    title = R.string.q4_name.asStringSource(),
                    subtitle = R.string.q4_subhead.asStringSource(),
                    answers =
                        listOf(
                            QuizAnswer(
                                title = R.string.q4_a1,
                                value = QuizAnswers.Q4A1,
                            ),
                            QuizAnswer(
                                title = R.string.q4_a2,
                                value = QuizAnswers.Q4A2,
                            ),
                            QuizAnswer(
                                title = R.string.q4_a3,
                                value = QuizAnswers.Q4A3,
                            ),
                            QuizAnswer(
                                title = R.string.q4_a5,
                                value = QuizAnswers.Q4A5,
                            ),
                            QuizAnswer(
                                title = R.string.q4_a6,
                                value = QuizAnswers.Q4A6,
                            ),
                        ),
                    maxSelectCount = 1,
                ),
            )
        }

    /**
     * This question has seven options but allows at most two selections. It is the only question
     * here that sets showSpecialLogicInfo. Its answer values come from the nested
     * QuizAnswers.ContentPreference group rather than the top-level constants used by the other
     * questions.
     */
    private fun contentPreferenceQuestion() =
        with(StringSource) {
            QuizQuestion(
                id = QuestionId.CONTENT_PREFERENCE,
                title = R.string.q8_name.asStringSource(),
                subtitle = R.string.q8_subhead.asStringSource(),
                answers =
                    listOf(
                        QuizAnswer(
                            title = R.string.q8_a1,
                            value = QuizAnswers.ContentPreference.Q8A1,
                        ),
                        QuizAnswer(
                            title = R.string.q8_a2,
                            value = QuizAnswers.ContentPreference.Q8A2,
                        ),
                        QuizAnswer(
                            title = R.string.q8_a3,
                            value = QuizAnswers.ContentPreference.Q8A3,
                        ),
                        QuizAnswer(
                            title = R.string.q8_a4,
                            value = QuizAnswers.ContentPreference.Q8A4,
                        ),
                        QuizAnswer(
                            title = R.string.q8_a5,
                            value = QuizAnswers.ContentPreference.Q8A5,
                        ),
                        QuizAnswer(
                            title = R.string.q8_a6,
                            value = QuizAnswers.ContentPreference.Q8A6,
                        ),
                        QuizAnswer(
                            title = R.string.q8_a7,
                            value = QuizAnswers.ContentPreference.Q8A7,
                        ),
                    ),
                maxSelectCount = 2,
                showSpecialLogicInfo = true,
            )
        }

    /**
     * The result is always the four base questions in their fixed order. When the selector allows
     * it, the content-preference question is appended last. For example, if the selector returns
     * true, the list has five items and the fifth has id CONTENT_PREFERENCE; if it returns false,
     * the list stops at SLEEP_HABIT with four items.
     */
    private suspend fun userSelectQuestions(): List<QuizQuestion> {
        val questions = questions()
        // The use case is invoked as a function and may suspend, which is why this function and
        // its caller must run in a coroutine.
        return if (showContentPreferenceSelector()) {
            // List plus an element returns a new list, so the list from questions() is left
            // unchanged.
            questions + contentPreferenceQuestion()
        } else {
            questions
        }
    }

    /**
     * The flow emits exactly one list and then completes. Because the flow builder is cold,
     * nothing is computed until a collector subscribes. Each new collection repeats the selector
     * check, so a changed preference shows up on the next collection.
     */
    override fun getSingleSelectQuizQuestions() =
        flow {
            emit(userSelectQuestions())
        }

    /**
     * flowOf evaluates its argument eagerly, so quizResult() runs when this method is called, not
     * when the flow is collected. Every collector then receives that same single value and
     * completion.
     */
    override fun getQuizAnswers() = flowOf(quizResult())
}
