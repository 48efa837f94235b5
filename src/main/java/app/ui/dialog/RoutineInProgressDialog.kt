/*
 * Two forms of the same continue-or-cancel prompt for a routine already running: one built on
 * CardAlertDialog with StringSource texts, the other on alertDialog with strings resolved during
 * composition. Both send the cancel button and any dismissal of the dialog to onCancelClicked, so
 * dismissing counts as cancelling.
 */
package app.ui.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui4.CardAlertDialog
import app.ui4.DialogButton
import app.ui5.StringSource
import com.lornerel.rest.R

/**
 * Texts stay as StringSource resource references handed to CardAlertDialog instead of being
 * resolved here, and buttons are given as negative and positive rather than confirm and dismiss.
 */
@Composable
fun Cloud9RoutineInProgressDialog(
    onCancelClicked: () -> Unit,
    onContinueClicked: () -> Unit
) = CardAlertDialog(
    title = StringSource.resource(R.string.routine_in_progress_prompt_title),
    body = StringSource.resource(R.string.routine_in_progress_prompt_body),
    negativeButton = DialogButton.NegativeButton(
        text = StringSource.resource(R.string.cancel),
        onClick = onCancelClicked
    ),
    positiveButton = DialogButton.PositiveButton(
        text = StringSource.resource(R.string.cta_continue),
        onClick = onContinueClicked
    ),
    onDismiss = onCancelClicked
)

/** Modal dialog asking whether to continue or cancel while a routine is in progress */
@Composable
fun RoutineInProgressDialog(
    onCancelClicked: () -> Unit,
    onContinueClicked: () -> Unit
) = alertDialog(
    title = stringResource(R.string.routine_in_progress_prompt_title),
    text = stringResource(R.string.routine_in_progress_prompt_body),
    confirmButton = DialogButtonConfig(
        text = stringResource(R.string.cta_continue),
        onClick = onContinueClicked
    ),
    dismissButton = DialogButtonConfig(
        text = stringResource(R.string.cancel),
        onClick = onCancelClicked
    ),
    onDismissRequest = onCancelClicked
)
