/*
 * Shows an upsell prompt inside an ActionSheet, built from state that a Koin-provided view model
 * exposes as a flow. The caller controls visibility through `showing`. The stateful wrapper
 * collects the state, logs a view whenever the sheet appears, and routes dismiss, call-to-action
 * and not-now events to the view model. A private, stateless content composable lays out the
 * image, texts and two buttons from a single UpsellBottomSheetState snapshot.
 */
package bottomsheet

import app.theme.paragraph
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel
import app.image.LazyImage
import app.theme.Cloud9Theme
import app.theme.StatusPalette
import app.ui.button.Cloud9Button
import app.ui.button.Cloud9TextButton
import app.ui4.ActionSheet
import app.ui5.buildString
import app.theme.heading

@Composable
fun UpsellBottomSheet(
    viewModel: UpsellBottomSheetViewModel = koinViewModel(),
    showing: Boolean,
    onCtaClicked: () -> Unit,
) {
    // Collected as State so that reading `.value` inside the sheet content recomposes it whenever
    // the view model emits a new state.
    val currentState = viewModel.uiState.collectAsState()

    // Logs the upsell view each time the sheet becomes visible.
    LaunchedEffect(showing) {
        // The effect restarts on every change of `showing`, including a change to false, so this
        // guard stops a hide from being logged as a view; recompositions that keep the same
        // `showing` value do not rerun the effect.
        if (showing) {
            viewModel.logUpsellViewed()
        }
    }

    ActionSheet(
        onDismiss = { viewModel.onUpsellDismissed() },
        visible = showing,
    ) {
        // The view model hears about the tap before the caller's `onCtaClicked` runs, while
        // not-now is reported only to the view model and never reaches the caller.
        UpsellBottomSheetContent(
            state = currentState.value,
            onCtaClicked = {
                viewModel.onShowPaywallTapped()
                onCtaClicked()
            },
            onNotNowClick = { viewModel.onNotNowTapped() },
        )
    }
}

@Composable
private fun UpsellBottomSheetContent(
    state: UpsellBottomSheetState,
    onCtaClicked: () -> Unit,
    onNotNowClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The title text doubles as the image's content description, so accessibility services
        // read the same words as the heading.
        LazyImage(
            modifier = Modifier.size(200.dp),
            source = state.image,
            contentDescription = state.title.buildString(),
            contentScale = ContentScale.Fit
        )
        Spacer(Modifier.height(24.dp))

        Text(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = state.title.buildString(),
            color = Color.Unspecified,
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.heading
        )
        Spacer(Modifier.height(12.dp))

        // The subtitle is tinted with the success status colour, while the title keeps
        // Color.Unspecified and so takes its colour from the heading style or the surrounding
        // content colour.
        Text(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = state.subTitle.buildString(),
            color = StatusPalette.success,
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.paragraph
        )
        Spacer(Modifier.height(16.dp))

        Cloud9Button(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            text = state.cta,
            onClick = onCtaClicked,
        )
        Spacer(Modifier.height(8.dp))

        Cloud9TextButton(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            text = state.cancelButton,
            onClick = onNotNowClick
        )
        Spacer(Modifier.height(40.dp))
    }
}
