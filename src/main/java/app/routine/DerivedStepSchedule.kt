/*
 * Holds one derived step's playback duration, enabled unless stated otherwise.
 */
package app.routine

import app.common.PlaybackDuration

data class DerivedStepSchedule(
  val isEnabled: Boolean = true,
  val duration: PlaybackDuration,
)
