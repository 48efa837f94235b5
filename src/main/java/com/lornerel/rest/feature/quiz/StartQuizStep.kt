/*
 * Quiz step type that carries no parameters, typed with Unit.
 */
package com.lornerel.rest.feature.quiz

interface StartQuizStep : QuizStep<Unit> {
}
