package app.onboarding.ui2

import app.common.DaySchedule
import app.util.kotlin.localTimeOf
import n40.m_2
import lorvinia.LorviNiaSetupViewModel.Action

/**
 * Defaults to 7:30 with seven day flags, the first and last off; onAction ignores actions unless
 * set.
 */
data class CreateAlarmState(
    val selectedTime: m_2 = localTimeOf(7, 30),
    val selectedDays: DaySchedule = DaySchedule(listOf(false, true, true, true, true, true, false)),
    val showTimePicker: Boolean = false,
    val savingState: SaveStatus? = null,
    val onAction: (Action) -> Unit = {},
    val closeOnSkip: Boolean = false
)
