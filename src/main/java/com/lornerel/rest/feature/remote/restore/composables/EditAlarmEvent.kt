/*
 * Lists the actions an alarm edit screen can report. Plain clicks are singleton objects, and day
 * or sunrise updates carry their new values as data class fields.
 */
package com.lornerel.rest.feature.remote.restore.composables

sealed class EditAlarmEvent {
  object OnEditColorClick: EditAlarmEvent()
  object OnEditTimeClick: EditAlarmEvent()
  object OnEditSoundClick: EditAlarmEvent()
  object OnEditDurationClick: EditAlarmEvent()
  object OnPreviewClick: EditAlarmEvent()
  data class OnDaysUpdated(val daysList: List<Boolean>): EditAlarmEvent()
  data class OnSunriseAlarmUpdated(val isEnabled: Boolean): EditAlarmEvent()
}
