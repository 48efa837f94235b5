/*
 * Lays out the date-of-birth step: an optional back arrow and registration timer, a heading, a
 * date field, and continue and skip buttons. A saving spinner covers everything while a save runs.
 * All data and actions come from AgeCollectionState. The composable itself only reacts to
 * saveResult, finishing on Success and showing validation errors under the field.
 */
package app.onboarding.ageslide

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.age.AgeCollectionState
import appbar.BackNavigationIcon
import app.indicator.SavingSpinnerWithResource
import app.picker.TextDateStringField
import app.theme.Cloud9Theme
import app.theme.heading
import app.ui.button.Cloud9Button
import app.ui.button.Cloud9TextButton
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R
import slideshow.RegistrationTimer
import slideshow.RegistrationTimerContent

/**
 * Asks for the child's date of birth (the state of personalization.dob.GarleVelCollectionViewModel).
 * [onUpdateComplete] runs once the birthday is saved; [onSkipped] when the user skips. The registration
 * timer shows on top while a device is still registering; [onBack], when given, adds a back arrow.
 */
@Composable
fun AgeCollectionSlide(
    state: AgeCollectionState,
    timerContent: RegistrationTimerContent?,
    onBack: (() -> Unit)?,
    onUpdateComplete: () -> Unit,
    onSkipped: () -> Unit,
) {
    // Keyed on the result, so a new Success completes the step once.
    LaunchedEffect(state.saveResult) {
        // Any other result, a failure included, leaves the user on this slide.
        if (state.saveResult is AgeCollectionState.SaveResult.Success) {
            onUpdateComplete()
        }
    }
    // Only validation failures show text under the field; any other failure shows nothing here.
    val error = state.saveResult as? AgeCollectionState.SaveResult.Failure.ValidationError
    // The outer Box lets the saving spinner overlay the column.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The back arrow appears only when a back handler is given.
            onBack?.let {
                Box(modifier = Modifier.fillMaxWidth()) {
                    BackNavigationIcon(color = Cloud9Theme.colors.primaryText, onClick = it)
                }
            }
            // The timer and its spacer appear only while timer content exists.
            timerContent?.let {
                RegistrationTimer(modifier = Modifier.wrapContentSize(), registrationTimerContent = it)
                Spacer(modifier = Modifier.height(24.dp))
            }
            Text(
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = Cloud9Theme.typography.heading,
                color = Cloud9Theme.colors.primaryText,
                text = stringResource(id = R.string.providing_child_age),
            )
            Spacer(modifier = Modifier.height(24.dp))
            // imePadding keeps the field above the keyboard. Each edit first clears any validation
            // error and then passes the new date to the state.
            TextDateStringField(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .imePadding(),
                value = state.selectedDate,
                label = stringResource(id = R.string.enter_dob_hint),
                supportingText = error?.message?.buildString(),
                onDateUpdated = { date ->
                    error?.clearAction?.invoke()
                    state.onSelectedDateChanged(date)
                },
            )
            // This spacer takes the leftover height, which pushes the buttons to the bottom.
            Spacer(modifier = Modifier.weight(1f))
            // The button is disabled while saving, so continue cannot start a second save.
            Cloud9Button(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                enabled = state.isContinueEnabled && !state.isSaving,
                onClick = state.onContinue,
                text = state.continueButtonText,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // No enabled condition is given here, so skip stays available even during a save.
            Cloud9TextButton(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                onClick = onSkipped,
                text = StringSource.fromResource(R.string.skip),
            )
        }
        // Composed after the column, the spinner is drawn over it.
        if (state.isSaving) {
            SavingSpinnerWithResource(text = StringSource.fromResource(R.string.saving))
        }
    }
}
