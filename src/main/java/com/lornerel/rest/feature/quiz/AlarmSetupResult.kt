/*
 * Parcelable alarm setup result: an Int pair for time and a days Int.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class AlarmSetupResult(
    val time: Pair<Int, Int>,
    val days: Int
) : Parcelable
