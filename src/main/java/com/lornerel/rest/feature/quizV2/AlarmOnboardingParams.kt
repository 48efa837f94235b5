/*
 * A parcelable bundle of the sound id, color id, alarm time as an int pair, and day value for
 * alarm onboarding.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AlarmOnboardingParams(
    val soundId: Long,
    val colorId: Long,
    val alarmTime: Pair<Int, Int>,
    val alarmDays: Int
) : Parcelable
