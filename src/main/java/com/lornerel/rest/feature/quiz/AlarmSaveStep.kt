/*
 * Quiz step type whose parameter is AlarmSaveParams.
 */
package com.lornerel.rest.feature.quiz

interface AlarmSaveStep : QuizStep<AlarmSaveParams>
