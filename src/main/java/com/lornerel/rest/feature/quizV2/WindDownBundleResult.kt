/*
 * The result is either Skip or a WindDownBundle holding a sound id and a color id, and both
 * variants are parcelable.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The class is sealed, so a `when` over it is exhaustive once it covers Skip and WindDownBundle.
 */
sealed class WindDownBundleResult : Parcelable {
  @Parcelize
  object Skip : WindDownBundleResult()

  @Parcelize
  data class WindDownBundle(val soundId: Long, val colorId: Long) : WindDownBundleResult()
}
