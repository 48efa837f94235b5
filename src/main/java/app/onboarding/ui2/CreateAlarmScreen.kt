/*
 * Renders the onboarding step where the user picks a wake-up time and days, and sends each choice
 * to state.onAction as a view-model action instead of changing anything locally. The time-picker
 * dialog, saving spinner and error dialog appear only as the caller's state changes showTimePicker
 * and savingState. When savingState reaches Success, onContinueClick fires once for as long as
 * this composable stays in composition. A Failure shows an error dialog, and dismissing it sends
 * ResetSavingState.
 */
package app.onboarding.ui2

import calvalor.SelectTimeAndDayScreen
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.core.formatTime
import app.indicator.SavingSpinnerWithResource
import app.ui.dialog.Cloud9UnexpectedErrorDialog
import app.ui.dialog.TimeOfDayPicker
import app.ui5.StringSource
import com.lornerel.rest.R
import lorvinia.LorviNiaSetupViewModel.Action.ResetSavingState
import lorvinia.LorviNiaSetupViewModel.Action.SaveAllRoutines
import lorvinia.LorviNiaSetupViewModel.Action.SaveAllRoutinesAndAlarm
import lorvinia.LorviNiaSetupViewModel.Action.ShowTimePicker
import lorvinia.LorviNiaSetupViewModel.Action.UpdateSelectedDays
import lorvinia.LorviNiaSetupViewModel.Action.UpdateSelectedTime

@Composable
fun CreateAlarmScreen(
    state: CreateAlarmState,
    onContinueClick: () -> Unit,
    onDoLaterClick: () -> Unit
) {
    Column(
        Modifier.fillMaxSize(),
    ) {
        // Continue saves routines and alarm, then waits for savingState; "do it later" saves
        // routines only and calls onDoLaterClick right away, without waiting for that save's
        // result.
        SelectTimeAndDayScreen(
            title = StringSource.fromResource(R.string.what_time_wake_up),
            ctaTitle = StringSource.fromResource(R.string.cta_continue),
            selectedTime = StringSource.formatTime(state.selectedTime),
            selectedDays = state.selectedDays.days,
            onPrimaryCTAClicked = { state.onAction(SaveAllRoutinesAndAlarm) },
            onDoItLaterClicked = {
                state.onAction(SaveAllRoutines)
                onDoLaterClick()
            },
            onSelectTimeClick = { state.onAction(ShowTimePicker(true)) },
            onDaysUpdated = { state.onAction(UpdateSelectedDays(it)) }
        )
    }
    if (state.showTimePicker) {
        TimeOfDayPicker(
            state.selectedTime.hour,
            state.selectedTime.minute,
            { hh, mm ->
                state.onAction(UpdateSelectedTime(hh to mm))
                // Confirming stores the time as an (hour, minute) pair and then closes the dialog;
                // the second lambda only closes it.
                state.onAction(ShowTimePicker(false))
            },
            { state.onAction(ShowTimePicker(false)) }
        )
    }
    // Makes sure onContinueClick runs only once after a successful save
    var continueClicked by remember { mutableStateOf(false) }
    when (state.savingState) {
        SaveStatus.Saving -> SavingSpinnerWithResource(StringSource.fromResource(R.string.saving))
        SaveStatus.Success -> {
            if (continueClicked.not()) {
                onContinueClick()
                continueClicked = true
            }
        }
        // Dismissing the error clears savingState, so the screen returns to its idle look and
        // Continue can be tried again.
        SaveStatus.Failure -> Cloud9UnexpectedErrorDialog {
            state.onAction(ResetSavingState)
        }
        // Null means no save has started yet, so nothing extra is drawn.
        null -> Unit
    }
}
