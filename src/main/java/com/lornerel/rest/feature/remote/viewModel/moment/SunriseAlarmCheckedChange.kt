/*
 * Sets an alarm's enabled flag and reports progress and errors through the moment's actionState.
 * It first raises isActionActive, then logs the edit using the diff between the current alarm and
 * its toggled copy. Next it asks the update use case to write the change to the device. Finally it
 * clears isActionActive and stores whatever error prompt the result selects. Because logging comes
 * before the update call, the edit is logged even when the update later fails.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import app.routine.Alarm
import co.vallenor.rest.domain.model.data.AlarmDiff
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.usecase.logging.RoutineAction
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.rest.usecase.obvalor.RoutineSaveMode
import co.vallenor.util.extensions.handleFailure
import com.lornerel.rest.composables.prompt.EfficientHorizonPrompt

internal class SunriseAlarmCheckedChange(
    private val moment: SunriseAlarmMoment,
    private val alarm: Alarm,
    private val updateTo: Boolean
) {
    suspend operator fun invoke() {
        // Raised before any work so the UI can show the toggle as running until the final state
        // write.
        moment.actionState.value = moment.actionState.value.copy(
            isActionActive = true
        )

        val errorPrompt: EfficientHorizonPrompt? = runCatching {
            // Log the alarm toggle action before committing the change.
            val updated = alarm.copy(isEnabled = updateTo)
            val changedFields = AlarmDiff.changedFields(alarm, updated)
            moment.logRoutineSaved.log(
                product = moment.product,
                alarm = alarm,
                routineName = moment.routineName,
                action = RoutineAction.EDIT,
                changedFields = changedFields,
                entryType = EditPhaseType.ALARM,
            )

            val result = moment.updateEnabledUseCase.updateEnabled(
                routineId = alarm.id,
                isEnabled = updateTo,
                writeToDevice = true,
                saveMode = RoutineSaveMode.fromResult(RoutineResult.InProgressResult)
            )

            when(result) {
                is RoutineResult.FailedResult -> null
                // Only an in-progress result shows the moment's error prompt. Every other result,
                // and a failure that getOrNull turns into null, leaves shownErrorPrompt null.
                RoutineResult.InProgressResult -> moment.errorPrompt
                is RoutineResult.StartedResult -> null
                is RoutineResult.SucceededResult -> null
                RoutineResult.SkippedResult -> null
                RoutineResult.TimedOutResult -> null
                RoutineResult.CancelledResult -> null
                RoutineResult.IdleResult -> null
            }
        }.handleFailure().getOrNull()

        // This replaces any previously shown prompt, so a toggle that does not select a prompt
        // clears an earlier error.
        moment.actionState.value = moment.actionState.value.copy(
            isActionActive = false,
            shownErrorPrompt = errorPrompt
        )
    }
}
