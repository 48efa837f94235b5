/*
 * Gives the picker's outcome as either SelectedContent with the chosen id or the singleton Skip,
 * and each case is parcelized.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class PickerResult : Parcelable {
  @Parcelize
  data class SelectedContent(val id: Long) : PickerResult()

  @Parcelize
  object Skip : PickerResult()
}
