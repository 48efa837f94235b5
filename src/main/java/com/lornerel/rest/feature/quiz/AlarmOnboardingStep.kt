/*
 * Quiz step type whose parameter is AlarmOnboardingParams.
 */
package com.lornerel.rest.feature.quiz

interface AlarmOnboardingStep : QuizStep<AlarmOnboardingParams>
