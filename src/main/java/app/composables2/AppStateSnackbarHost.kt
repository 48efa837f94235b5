/*
 * Shows app-wide messages and prompts from the view model's state: each emitted message feeds a
 * snackbar host at the bottom of the enclosing box, and a present prompt is drawn as a
 * confirmation dialog, while other prompt types only log a warning.
 */
package app.composables2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.snackbar.Cloud9SnackbarHost
import app.device.settings.AppStateViewModel
import app.lorbezo.getChildSafeViewModel
import app.logging.Logger
import app.moments.ui.rememberSnackbarHostStateFromMetadata
import app.moments.ui.toSnackbarData
import app.ui.dialog.ConfirmationAlert
import prompt.ConfirmationPrompt

/**
 * Instantiates the View used for displaying a toast by default in the app.
 *
 * This composable will display a snackbar from the bottom center of the screen
 */
@Composable
fun BoxScope.AppStateOverlay(
    modifier: Modifier = Modifier
        .align(Alignment.BottomCenter)
        .padding(bottom = 16.dp),
) {
    val viewModel = getChildSafeViewModel<AppStateViewModel>()
    // Collecting as state recomposes this overlay on each emission, so a new message or prompt
    // appears without extra wiring.
    val state by viewModel.state.collectAsState()

    Cloud9SnackbarHost(
        hostState = rememberAppStateSnackbarState(state),
        modifier = modifier
    )

    // A null prompt draws no dialog, and the dialog stays while the state keeps the same prompt.
    state.prompt?.let {
        when(it) {
            is ConfirmationPrompt -> {
                ConfirmationAlert(it)
            }

            else -> {
                Logger.logWarning {
                    "Received unknown Prompt type from AppStateEmitter"
                }
            }
        }
    }
}

/**
 * A null message is passed through as null to the host state helper.
 */
@Composable
private fun rememberAppStateSnackbarState(appState: AppState) = rememberSnackbarHostStateFromMetadata(
    appState.message?.toSnackbarData()
)
