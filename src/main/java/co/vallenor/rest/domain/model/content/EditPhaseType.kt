/*
 * Names ten phase kinds, from alarms and cues to bed and wake beacons.
 */
package co.vallenor.rest.domain.model.content

enum class EditPhaseType {
  ALARM,

  CUE,

  SLEEP,

  UNWIND,

  MORNING_ROUTINE,

  KID,

  PROGRAM,

  FAVORITE,

  BED_BEACON,

  WAKE_BEACON
}
