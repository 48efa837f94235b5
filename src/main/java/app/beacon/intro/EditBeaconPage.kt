package app.beacon.intro

import androidx.compose.runtime.Composable
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.remote.viewModel.RoutineField
import app.device.settings.EditStepType
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.moments.ui.EditFormScreenWithParams
import app.collections.typedMapOf

/**
 * Opens the routine edit form for the given ScheduleType, with the
 * start time pre-filled and the schedule marked as required, editing
 * the existing schedule when a scheduleId is given
 */
@Composable
fun EditBeaconPage(
  type: ScheduleType,
  startHour: Int,
  startMinute: Int,
  scheduleId: Long?,
  navigateToNext: () -> Unit
) {
  // Add and edit get the same fields: the chosen start time, with the schedule switched on and
  // marked required.
  val fields = typedMapOf(
    RoutineField.RoutineStartTime(startHour, startMinute),
    RoutineField.Scheduled(true),
    RoutineField.ScheduleIsRequired(true)
  )
  EditFormScreenWithParams(
    params = if (scheduleId != null) {
      // A non-null scheduleId edits that existing schedule instead of adding one.
      EditableParams.Routine.Edit(
        formType = type.editFormType(),
        scheduleId = scheduleId,
        phaseType = type.phaseType(),
        preDeterminedFields = fields
      )
    } else {
      EditableParams.Routine.Add(
        formType = type.editFormType(),
        phaseType = type.phaseType(),
        preDeterminedFields = fields
      )
    },
    navigateToNext = navigateToNext,
    navigateToAddSound = { p, id, sel -> },
    navigateToSelectSound = { p, id, sel, clear -> },
  )
}

// Maps a ScheduleType to the form's step and phase types

private fun ScheduleType.editFormType() = when (this) {
  // These when expressions have no else branch, so a new ScheduleType will not compile until it is
  // mapped here and in phaseType.
  ScheduleType.BEDTIME -> EditStepType.BED_BEACON
  ScheduleType.WAKE -> EditStepType.WAKE_BEACON
  ScheduleType.SLEEP -> EditStepType.FAVORITE
  ScheduleType.PROGRAM -> EditStepType.PROGRAM
}

private fun ScheduleType.phaseType() = when (this) {
  ScheduleType.BEDTIME -> EditPhaseType.BED_BEACON
  ScheduleType.WAKE -> EditPhaseType.WAKE_BEACON
  ScheduleType.SLEEP -> EditPhaseType.FAVORITE
  ScheduleType.PROGRAM -> EditPhaseType.PROGRAM
}
