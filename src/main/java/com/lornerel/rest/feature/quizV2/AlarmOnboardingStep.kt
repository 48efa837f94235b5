/*
 * A QuizStep typed on AlarmOnboardingParams.
 */
package com.lornerel.rest.feature.quizV2

interface AlarmOnboardingStep : QuizStep<AlarmOnboardingParams>
