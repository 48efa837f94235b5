/*
 * Applies one CreateAlarmAction to the view model. The time, day and reset actions rewrite the
 * alarm state flow through update, copying the current state. The two save actions branch on
 * whether the persona quiz was skipped, log a skip event and pick which save to run.
 */
package com.lornerel.rest.feature.remote.adult.lorviNia

import ag.timeText
import app.common.DaySchedule
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.usecase.logging.SkipEvent
import app.util.kotlin.localTimeOf
import com.lornerel.rest.composables.picker.TimePickerItem
import kotlinx.coroutines.flow.update

private suspend fun LorviNiaViewModel.runAlarmAction(
    action: LorviNiaViewModel.CreateAlarmAction
) {
    when (action) {
        is LorviNiaViewModel.CreateAlarmAction.UpdateSelectedTimeAction -> getAlarmState().update {
            it.copy(
                timePicker = localTimeOf(
                    action.hourMinute.first,
                    action.hourMinute.second
                ).let { time ->
                    TimePickerItem(
                        time,
                        StringSource.timeText(time),
                        it.timeFormat().is24Hour()
                    )
                }
            )
        }

        is LorviNiaViewModel.CreateAlarmAction.UpdateSelectedDaysAction -> getAlarmState().update {
            it.copy(alarmDays = DaySchedule(action.dayFlags))
        }

        is LorviNiaViewModel.CreateAlarmAction.ResetSavingStateAction -> getAlarmState().update {
            it.copy(savingStatus = null)
        }

        is LorviNiaViewModel.CreateAlarmAction.SaveAllRoutinesAction -> {
            // When the quiz was skipped, only SkipEvent.Full is logged and nothing is saved here.
            // Otherwise the alarm skip is logged and saveAllRoutinesFor gets true.
            when (getQuizState().value.skippedPersonaQuiz) {
                true -> {
                    logLorviNiaSkipped.log(SkipEvent.Full)
                }

                false -> {
                    logLorviNiaSkipped.log(SkipEvent.Alarm)
                    saveAllRoutinesFor(true)
                }
            }
        }

        is LorviNiaViewModel.CreateAlarmAction.SaveAllRoutinesAndAlarmAction -> when (getQuizState().value.skippedPersonaQuiz) {
            true -> {
                logLorviNiaSkipped.log(SkipEvent.Persona)
                saveJustAlarmFor()
            }

            false -> saveAllRoutinesFor(false)
        }
    }
}
