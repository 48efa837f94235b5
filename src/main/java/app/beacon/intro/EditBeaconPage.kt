package app.beacon.intro

import androidx.compose.runtime.Composable
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.remote.viewModel.RoutineField
import app.device.settings.EditStepType
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.device.settings.EditFormViewModel
import app.moments.ui.EditFormScreenWithViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import util.typemap.typedMapOf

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
  val params = if (scheduleId != null) {
    // A non-null scheduleId edits that existing schedule instead of adding one.
    EditableParams.Routine.Edit(
      type = type.editFormType(),
      routineId = scheduleId,
      editPhaseType = type.phaseType(),
      preDeterminedFields = fields
    )
  } else {
    EditableParams.Routine.Add(
      type = type.editFormType(),
      editPhaseType = type.phaseType(),
      preDeterminedFields = fields
    )
  }
  EditFormScreenWithViewModel(
    viewModel = koinViewModel<EditFormViewModel> { parametersOf(params) },
    finishWithResultCallback = navigateToNext,
    // The intro's form opens no sound or color library.
    launchFindColorCallback = { _, _, _ -> },
    launchFindSoundCallback = { _, _, _, _ -> },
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
