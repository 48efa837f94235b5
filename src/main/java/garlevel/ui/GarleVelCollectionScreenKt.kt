/*
 * Shows a full-screen collection step whose state and continue flag come from a view model, with
 * an optional top bar. The view model's UI state is collected and passed with callbacks to a
 * lower-level composable; on continue, the view model is told first and then the caller's callback
 * runs.
 */
package garlevel.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.bottomnav.Cloud9TopAppBar
import ui.visibleOrInvisible
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.ui.Alignment
import personalization.dob.GarleVelCollectionViewModel
import org.koin.androidx.compose.koinViewModel
import app.platform.openUrl

@Composable
private fun GarleVelCollectionScreen(
    viewModel: GarleVelCollectionViewModel = koinViewModel(),
    showTopBar: Boolean,
    onSkip: () -> Unit,
    onContinue: () -> Unit
) {
    // Recomposes each time uiState emits a new value.
    val state by viewModel.uiState.collectAsState()
    // Keeps the privacy-link lambda reading the latest context even if the context changes after
    // the lambda was built.
    val context by rememberUpdatedState(LocalContext.current)
    // System bar padding is applied only when the top bar is shown.
    val modifier = if (showTopBar) {
        Modifier.fillMaxSize().systemBarsPadding()
    } else {
        Modifier.fillMaxSize()
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (showTopBar) {
            Cloud9TopAppBar({}, Modifier.visibleOrInvisible(readSettings = false))
        }
        // isContinueEnabled is called on each recomposition rather than observed.
        garleVelCollectionScreen(
            state = state,
            continueEnabled = viewModel.isContinueEnabled(),
            onPrivacyClick = { openUrl(context, "https://www.company.example/privacy-policy") },
            onSkip = onSkip,
            onContinue = {
                viewModel.onContinueClicked()
                onContinue()
            }
        )
    }
}
