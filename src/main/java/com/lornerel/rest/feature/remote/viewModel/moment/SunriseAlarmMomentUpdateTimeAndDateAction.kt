/*
 * Saves an edited alarm for a sunrise alarm moment, as a suspend lambda on a CoroutineScope. It
 * marks the moment's action state as running, logs the edit and writes the updated alarm through
 * createOrReplaceObvaLor. It then clears the running flag and stores the resulting prompt.
 * isRunning is set before any suspending work and reset only after runCatching, so it is reset
 * whether the save succeeds or fails.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.Alarm
import co.vallenor.rest.domain.model.data.changedFields
import co.vallenor.rest.usecase.logging.RoutineAction
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.util.extensions.handleFailure
import com.lornerel.rest.composables.prompt.PromptConfig
import kotlinx.coroutines.CoroutineScope

private class SunriseAlarmMomentUpdateTimeAndDateAction(
    private val moment: SunriseAlarmMoment,
    private val alarm: Alarm,
    private val updatedAlarm: Alarm,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val actionState =
            moment.getActionState().apply {
                // copy changes only isRunning, so any earlier prompt stays in place until the end.
                value = value.copy(isRunning = true)
            }
        val prompt: PromptConfig? =
            runCatching {
                // Logging runs first and compares the old alarm with the updated one. If logging
                // throws, the save is skipped and the prompt stays null.
                moment.logRoutineSaved(
                    moment.product,
                    alarm,
                    moment.analyticsSource,
                    routineAction = RoutineAction.EDIT,
                    changes =
                        changedFields(
                            oldAlarm = alarm,
                            newAlarm = updatedAlarm,
                        ),
                    editPhaseType = EditPhaseType.ALARM,
                )

                moment.createOrReplaceObvaLor(
                    alarm = updatedAlarm,
                    shouldUpdateRRule = true,
                )
                    .let {
                        // Only RoutineResult.Success yields savedPrompt. Any other result, or an
                        // exception passed through handleFailure and getOrNull, gives null.
                        when (it) {
                            RoutineResult.Success -> moment.savedPrompt

                            else -> null
                        }
                    }
            }
                .handleFailure()
                .getOrNull()
        // A null prompt here replaces any earlier one, so a failed save leaves no prompt.
        actionState.value = actionState.value.copy(isRunning = false, prompt = prompt)
    }
}
