/*
 * Holds the chosen alarm color and sound ids; the morning channel and color ids may be null.
 */
package app.onboarding.state

data class MorningRoutineSelectionParams(
  val alarmColorId: String,
  val alarmSoundId: String,
  val morningChannelId: String?,
  val morningColorId: String?
)
