package app.composables2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Shows a blocking spinner from a function within a composable.
 * Consumers of this pattern are expected to dismiss the spinner when
 * the execution is finished.
 *
 *     var spinner: (@Composable () -> Unit)? by remember { mutableStateOf(null) }
 *     spinner?.invoke()
 */
@Composable
fun BlockingSpinner(
	containerColor: Color = MaterialTheme.colors.background,
	contentColor: Color = contentColorFor(containerColor),
	spinnerColor: Color = MaterialTheme.colors.primary,
	message: @Composable () -> Unit
) {
	// This lambda does nothing, so the dialog never closes itself. It disappears only when the
	// caller stops composing it.
	val dismiss = { }
	// Back press and outside clicks are disabled, so the user cannot escape the spinner while work
	// runs.
	Dialog(dismiss, DialogProperties(
		dismissOnBackPress = false,
		dismissOnClickOutside = false)
	) {
		Surface(
			color = containerColor,
			contentColor = contentColor
		) {
			Row(
				modifier = Modifier.padding(24.dp),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.CenterVertically
			) {
				CircularProgressIndicator(color = spinnerColor)
				Spacer(Modifier.width(16.dp))
				// The message is drawn after the spinner and its spacer, so text always sits to
				// the right of the indicator.
				message();
			}
		}
	}
}
