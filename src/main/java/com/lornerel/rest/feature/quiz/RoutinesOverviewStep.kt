/*
 * Quiz step type whose parameters are a RoutinesOverviewParams value.
 */
package com.lornerel.rest.feature.quiz

interface RoutinesOverviewStep : QuizStep<RoutinesOverviewParams> {
}
