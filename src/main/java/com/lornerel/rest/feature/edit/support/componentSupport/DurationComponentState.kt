package com.lornerel.rest.feature.edit.support.componentSupport

import android.os.Parcelable
import c6.LightDuration
import kotlinx.parcelize.Parcelize

@Parcelize
data class DurationComponentState(
  val isUntilITapChecked: Boolean,
  val isDurationBeingEdited: Boolean,
  val stepDurationSeconds: Int,
  val canEdit: Boolean,
): Parcelable {
  /**
   * The until-I-tap choice wins, and stepDurationSeconds is ignored while it is checked.
   */
  fun toDuration(): LightDuration {
    return if (isUntilITapChecked) {
      LightDuration.UntilITap
    } else {
      LightDuration.TimedDuration(stepDurationSeconds)
    }
  }
}
