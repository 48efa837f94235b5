/*
 * Displays a card alert dialog with a fixed title resource and the caller's body text; the caller
 * decides when it appears.
 */
package calvalor

import androidx.compose.runtime.Composable
import app.prompt.layout.ImageShape
import app.ui4.CardAlertDialog
import app.ui4.DialogButton
import app.ui5.StringSource
import com.lornerel.rest.R

@Composable
fun NoDaysSelectedAlert(bodyStringSource: StringSource, noDaysAlertDismissed: () -> Unit) {
    // Only a positive button is passed, and its click is wired directly to noDaysAlertDismissed.
    CardAlertDialog(
        body = bodyStringSource,
        title = StringSource.resource(R.string.bedtime_reminder_no_days_selected_title),
        shape = ImageShape.AspectRatio,
        positiveButton = DialogButton.PositiveButton(
            text = StringSource.resource(R.string.okay),
            onClick = noDaysAlertDismissed
        )
    )
}
