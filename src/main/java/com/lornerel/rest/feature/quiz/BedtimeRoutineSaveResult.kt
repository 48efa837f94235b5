/*
 * Parcelable outcome of a bedtime routine save, reduced to one saved flag.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BedtimeRoutineSaveResult(
  val saved: Boolean,
) : Parcelable
