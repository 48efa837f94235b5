/*
 * Supplies composable lambdas for a connect screen. The two animated lambdas run with an s.b_2
 * receiver and hand their UiState to a render function; the second lambda also accepts a null
 * state. connectingLambda renders the root with a fixed connecting state.
 */
package feature.peripheral

import androidx.compose.runtime.Composable
import app.peripheral.calibration.WhisperConnectViewModel
import app.ui5.ImageSource
import app.ui5.StringSource

object WhisperConnectSingletons {

    val animatedStateLambda: @Composable s.b_2.(WhisperConnectViewModel.UiState) -> Unit = { currentState ->
        renderStateSubtitle(currentState)
    }

    val animatedContentLambda: @Composable s.b_2.(WhisperConnectViewModel.UiState?) -> Unit = { state ->
        renderBelowWhisperContent(state)
    }

    /**
     * The title resource takes two format arguments, and the action and back navigation do nothing
     * here.
     */
    val connectingLambda: @Composable () -> Unit = {
        renderRoot(
            state = WhisperConnectViewModel.UiState.ConnectingState(
                titleText = StringSource.fromResource(
                    com.lornerel.rest.R.string.connecting_headphones_to_lamp,
                    "Whisper",
                    "Jordan's Restore"
                ),
                imageSource = ImageSource.fromDrawable(com.lornerel.rest.R.drawable.icon_link_devices)
            ),
            action = { },
            navigateBack = { }
        )
    }
}
