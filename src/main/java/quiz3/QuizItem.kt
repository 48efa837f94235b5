/*
 * Pairs one quiz question's text with its answer buttons.
 */
package quiz3

import app.onboarding.hardware2.SelectButtonInfo
import app.ui5.StringSource

class QuizItem(val quizQuestion: StringSource, val quizAnswers: List<SelectButtonInfo>)
