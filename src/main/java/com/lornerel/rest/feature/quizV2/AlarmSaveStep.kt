/*
 * A QuizStep typed on AlarmSaveParams, the values needed to save an alarm.
 */
package com.lornerel.rest.feature.quizV2

interface AlarmSaveStep : QuizStep<AlarmSaveParams>
