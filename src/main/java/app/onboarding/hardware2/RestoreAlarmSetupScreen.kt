/*
 * Renders the alarm setup step by switching on the view model's save status. With no status it
 * shows a time and day picker; Saving, Saved or Failed replace it with a saving screen. Picker
 * edits and the save button call back into the view model, whose status flow then drives which
 * branch shows. On Saved an effect calls markSaving and then onSaved; on Failed an error dialog
 * calls clearSaveStatus when dismissed.
 */
package app.onboarding.hardware2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import app.core.formatTime
import app.onboarding.state.MorningRoutineSelectionParams
import app.ui.dialog.Cloud9UnexpectedErrorDialog
import app.ui5.StringSource
import onboarding4.RestoreAlarmSetupViewModel
import onboarding4.RestoreAlarmSetupViewModel.SaveStatus

@Composable
internal fun restoreAlarmSetupScreen(
        contentSelectionParams: MorningRoutineSelectionParams,
        alarmSetupViewModel: RestoreAlarmSetupViewModel,
        onSelectTimeClick: () -> Unit = {},
        onSaved: () -> Unit = {},
) {
    // Both flows are collected as state, so a change in either one recomposes this screen.
    val viewState = alarmSetupViewModel.viewState.collectAsState()
    val step = alarmSetupViewModel.saveStatusFlow.collectAsState()

    val stepValue = step.value
    // All three statuses keep the saving screen visible, and the Saved effect or Failed dialog is
    // added on top of it.
    if (stepValue == SaveStatus.Saving || stepValue == SaveStatus.Saved || stepValue == SaveStatus.Failed) {

        AdultOnboardingRoutineSaving()

        if (stepValue == SaveStatus.Saved) {
            // Runs in an effect, before onSaved, once each time Saved is entered.
            LaunchedEffect(stepValue) {
                alarmSetupViewModel.markSaving()
                onSaved()
            }
        } else if (stepValue == SaveStatus.Failed) {
            Cloud9UnexpectedErrorDialog(onDismiss = { alarmSetupViewModel.clearSaveStatus() })
        }
    } else if (stepValue == null) {
        // The time is passed as formatted text built from the view model's hour and minute pair,
        // so (7, 30) becomes LocalTime 07:30 before formatting.
        calvalor.SelectTimeAndDayScreen(
                title = StringSource.resource(com.lornerel.rest.R.string.what_time_wake_up),
                ctaTitle = StringSource.resource(com.lornerel.rest.R.string.save_alarm),
                selectedTime = viewState.value.selectedTime.run {
                            // first is the hour, second the minute
                            StringSource.formatTime(
                                    kotlinx.datetime.LocalTime(first, second)
                            )
                        },
                selectedDays = viewState.value.selectedDays,
                onPrimaryCTAClicked = {
                    alarmSetupViewModel.saveRoutine(contentSelectionParams)
                },
                onSelectTimeClick = onSelectTimeClick,
                onDaysUpdated = {
                    alarmSetupViewModel.setSelectedDays(it)
                }
        )
    }
}
