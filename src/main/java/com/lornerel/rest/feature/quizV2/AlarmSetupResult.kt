/*
 * A parcelable setup outcome holding a time as an int pair, plus days.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AlarmSetupResult(val time: Pair<Int, Int>, val days: Int) : Parcelable
