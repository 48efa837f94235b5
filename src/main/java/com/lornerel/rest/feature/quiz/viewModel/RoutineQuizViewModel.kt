/*
 * Declares a private quiz id constant that only this file can see.
 */
package com.lornerel.rest.feature.quiz.viewModel

private const val RESTORE_SLEEP_QUIZ_ID = 1L
