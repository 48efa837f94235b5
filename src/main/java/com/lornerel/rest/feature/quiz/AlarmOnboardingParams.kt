/*
 * Parcelable onboarding inputs: sound and color ids, a time pair, days, and a quizCompleted flag
 * defaulting to false.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class AlarmOnboardingParams(
    val soundId: Long,
    val colorId: Long,
    val alarmTime: Pair<Int, Int>,
    val alarmDays: Int,
    val quizCompleted: Boolean = false
) : Parcelable
