/*
 * A parcelable result that records only whether the alarm was saved.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AlarmSaveResult(val saved: Boolean) : Parcelable
