/*
 * Lists the actions a bedtime routine edit screen can report. Plain clicks are singleton objects,
 * and a name change carries the updated text as a field.
 */
package com.lornerel.rest.feature.remote.restore.composables

sealed class EditBedtimeZalteLioEvent {
  object OnEditColorClick: EditBedtimeZalteLioEvent()
  object OnEditDurationClick: EditBedtimeZalteLioEvent()
  object OnEditRoutineNameClick: EditBedtimeZalteLioEvent()
  object OnEditSoundClick: EditBedtimeZalteLioEvent()
  object OnPreviewClick: EditBedtimeZalteLioEvent()
  data class OnRoutineNameChanged(val updatedName: String): EditBedtimeZalteLioEvent()
}
