/*
 * Holds immutable inputs for CreateAlarmScreen; defaults are 07:30, a seven-entry day list with
 * only its first and last entries off, and a no-op onAction.
 */
package app.onboarding.ui2

import app.common.DaySchedule
import app.util.kotlin.localTimeOf
import kotlinx.datetime.LocalTime
import lorvinia.LorviNiaSetupViewModel.Action

data class CreateAlarmState(
    val selectedTime: LocalTime = localTimeOf(7, 30),
    val selectedDays: DaySchedule = DaySchedule(listOf(false, true, true, true, true, true, false)),
    val showTimePicker: Boolean = false,
    val savingState: SaveStatus? = null,
    val onAction: (Action) -> Unit = {},
    val closeOnSkip: Boolean = false
)
