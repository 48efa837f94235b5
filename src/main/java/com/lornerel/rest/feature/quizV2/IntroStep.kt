/*
 * Ties QuizStep to IntroParams, so intro steps carry these parameters.
 */
package com.lornerel.rest.feature.quizV2

interface IntroStep: QuizStep<IntroParams>
