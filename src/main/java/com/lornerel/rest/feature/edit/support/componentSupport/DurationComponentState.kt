/*
 * Holds step-duration editor state that survives parceling and converts it into a playback
 * duration.
 */
package com.lornerel.rest.feature.edit.support.componentSupport

import android.os.Parcelable
import app.common.PlaybackDuration
import kotlinx.parcelize.Parcelize

@Parcelize
data class DurationComponentState(
  val isUntilITapChecked: Boolean,
  val isDurationBeingEdited: Boolean,
  val stepDurationSeconds: Int,
  val canEdit: Boolean,
): Parcelable {
  /**
   * When the until-I-tap box is checked, stepDurationSeconds is ignored and the duration is
   * indefinite.
   */
  fun toDuration(): PlaybackDuration {
    return if (isUntilITapChecked) {
      PlaybackDuration.IndefiniteDuration
    } else {
      PlaybackDuration.FiniteDuration(stepDurationSeconds)
    }
  }
}
