/*
 * Quiz step type whose params are IntroParams; it declares no members of its own.
 */
package com.lornerel.rest.feature.quiz

interface IntroStep : QuizStep<IntroParams>
