/*
 * Shows one page of a morning hardware onboarding flow: a full-width image above a button area,
 * with the title and optional subtitle drawn over the top. The public composable collects the view
 * model's UI state, calls start on the preview state each time the loading flag changes, and sends
 * button clicks either to the view model or to the host's callbacks. The two private composables
 * hold no state and draw only what they are passed.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.HardwareOnboardingUiState
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.MorningOnboardingPage
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.RestoreV4MorningHWOnboardingViewModel
import org.koin.androidx.compose.koinViewModel
import theme.AppTypography

@Composable
private fun HardwareOnboardingContent(
    state: HardwareOnboardingUiState,
    primaryButtonClick: () -> Unit,
    secondaryButtonClick: () -> Unit,
) {
    // The Box stacks both columns over the same area, so the title column is drawn over the image
    // instead of pushing it down.
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
        ) {
            // The weights split the height left after the fixed 8dp spacer. With 800dp available,
            // 792dp remain: 554.4dp go to the image and 237.6dp to the actions.
            LazyImage(
                state.content.image,
                null,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.7f),
                contentScale = ContentScale.FillWidth,
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Navigation bar padding is applied after the weight, so the inset is taken out of the
            // actions' 30% share rather than added below it.
            HardwareOnboardingActions(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.3f)
                    .navigationBarsPadding(),
                primaryText = state.content.primaryText,
                secondaryText = state.content.secondaryText,
                showSecondary = state.content.showSecondary,
                showCheckbox = state.showCheckbox,
                onPrimaryClick = primaryButtonClick,
                onSecondaryClick = secondaryButtonClick,
            )
        }
        // Status bar padding keeps the overlaid title below the system bar, while the image column
        // underneath still starts at the top edge.
        Column(modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding(),
            ) {
            Spacer(Modifier.height(40.dp))
            Text(text = state.content.title.resolve(),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            textAlign = TextAlign.Center,
            style = AppTypography.headline,
            )
            // The extra 8dp gap is added only when a subtitle exists, so a page without one shows
            // just the title.
            state.content.subtitle?.let {
                Spacer(Modifier.height(8.dp))
                Text(text = it.resolve(),
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    textAlign = TextAlign.Center,
                    style = AppTypography.body,
                )
            }
        }
    }
}

@Composable
fun AdultMorningHardwareOnboarding(
    viewModel: RestoreV4MorningHWOnboardingViewModel = koinViewModel(),
    primaryButtonClick: () -> Unit,
    secondaryButtonClick: () -> Unit,

) {

    // The view model's state is collected as Compose state, so every new value recomposes the
    // page.
    val uiState by viewModel.getUiState().collectAsState()

    // Keyed on the loading flag, the effect runs once on entry and again each time that flag
    // flips, and each run calls start on the preview state.
    LaunchedEffect(key1 = uiState.content.isLoading) {
        viewModel.getPreviewState().start()
    }

    val state = uiState

    // The click lambdas read uiState when they run, not when they are built, so the last-page
    // check uses whatever page is showing at tap time.
    HardwareOnboardingContent(
        state = state,
        primaryButtonClick = {
            // The last page finishes the flow; any other page advances to the next one
            if (uiState.content is MorningOnboardingPage.Last) {
                // In both exit paths the view model's dismissRestoreEvent is called before the
                // host callback runs.
                viewModel.dismissRestoreEvent()
                primaryButtonClick()
            } else {
                viewModel.onNextMorningScreen()
            }
        },
        secondaryButtonClick = {
            viewModel.dismissRestoreEvent()
            secondaryButtonClick()
        }
    )
}

@Composable
private fun HardwareOnboardingActions(
    modifier: Modifier,
    primaryText: StringSource,
    secondaryText: StringSource,
    showSecondary: Boolean = false,
    showCheckbox: Boolean = false,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
) {
    // Bottom arrangement packs the buttons against the lower edge of the weighted area, so any
    // spare height collects above them.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (showSecondary) {
            Cloud9Button(
                onSecondaryClick,
                secondaryText,
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                style = Cloud9ButtonOptions.Type.SecondaryDark,
            )
        }
        // This 16dp spacer stays even when the secondary button is hidden, which keeps the primary
        // button at the same height on every page.
        Spacer(modifier = Modifier.height(16.dp))
        Cloud9Button(
            onPrimaryClick,
            primaryText,
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            showCheckbox = showCheckbox
        )
        // Leaves an 8dp gap between the primary button and the navigation bar inset.
        Spacer(modifier = Modifier.height(8.dp))
    }
}
