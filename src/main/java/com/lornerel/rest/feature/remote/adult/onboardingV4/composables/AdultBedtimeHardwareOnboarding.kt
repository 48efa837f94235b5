/*
 * Shows one step of a bedtime hardware onboarding flow, driven by the view model's UiState: a
 * full-width image, a centered title laid over it, and a bottom button stack. The entry composable
 * collects the state, tells the view model once when it enters composition, and sends primary
 * clicks either to the next screen or, on the Final screen, out of the flow. The secondary button
 * always clears the restore event and then leaves through the caller's callback. The inner
 * composables keep no state and draw only what UiState holds.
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
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.OnboardingScreen
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.RestoreV4BedtimeHWOnboardingViewModel
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.UiState
import org.koin.androidx.compose.koinViewModel
import theme.AppTypography

@Composable
fun AdultBedtimeHardwareOnboarding(
    viewModel: RestoreV4BedtimeHWOnboardingViewModel = koinViewModel(),
    primaryButtonClick: () -> Unit,
    secondaryButtonClick: () -> Unit,
) {
    // Because uiState is a delegated State, the click lambdas below read the screen current at
    // click time, not the one seen when they were built.
    val uiState by viewModel.uiState.collectAsState()

    // The Unit key runs this once each time the composable enters composition; recompositions do
    // not repeat it.
    LaunchedEffect(Unit) {
        viewModel.onFirstBedtimeScreen()
    }

    BedtimeHardwareContent(
        state = uiState,
        onPrimaryButtonClick = {
            // The last screen leaves the flow, every other one advances it
            if (uiState.screen is OnboardingScreen.Final) {
                // The restore event is cleared before control passes to the caller, so the view
                // model is reset before the caller acts.
                viewModel.clearRestoreEvent()
                primaryButtonClick()
            } else {
                viewModel.onNextBedtimeScreen()
            }
        },
        onSecondaryButtonClick = {
            viewModel.clearRestoreEvent()
            secondaryButtonClick()
        }
    )
}

@Composable
private fun BedtimeHardwareContent(
    state: UiState,
    onPrimaryButtonClick: () -> Unit,
    onSecondaryButtonClick: () -> Unit,
) {

    // Both columns fill the Box, and the second is drawn over the first, so the title sits on top
    // of the image.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        //Image
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // The weights split the height left after the 8dp spacer in a 0.7 to 0.3 ratio: in an
            // 808dp column, the image gets 560dp and the buttons get 240dp.
            LazyImage(
                source = state.screen.image,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.7f),
                contentScale = ContentScale.FillWidth,
            )
            Spacer(modifier = Modifier.height(8.dp))
            OnboardingButtons(
                primary = state.screen.primaryButtonText,
                secondary = state.screen.secondaryButtonText,
                showSecondary = state.screen.showSecondaryButton,
                isLoading = state.isLoading,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.3f)
                    .navigationBarsPadding(),
                onPrimaryClick = onPrimaryButtonClick,
                onSecondaryClick =  onSecondaryButtonClick,
            )
        }

        //rest of the content
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
        ) {
            // The title is the only weighted child here, so it takes all the height left after the
            // status bar inset and this 40dp spacer, whatever the 0.1 value.
            Spacer(modifier = Modifier.height(40.dp))
            Text(
                text = resolve(state.screen.title),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.1f)
                    .padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                style = AppTypography.screenTitle,
            )
        }
    }
}

@Composable
@Suppress("LongParameterList")
private fun OnboardingButtons(
    modifier: Modifier = Modifier,
    primary: StringSource,
    secondary: StringSource,
    showSecondary: Boolean = false,
    isLoading: Boolean = false,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit
) {
    // Bottom arrangement packs the buttons against the lower edge of their 30% share.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 16dp spacer below stays when the secondary button is hidden, and the stack is
        // bottom-aligned, so the primary button stays in the same place either way.
        if (showSecondary) {
            Cloud9Button(
                onClick = onSecondaryClick,
                text = secondary,
                type = Cloud9ButtonOptions.Type.SecondaryDark,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            )
        }

        Spacer(Modifier.height(16.dp))

        // Only the primary button shows the loading state; the secondary button takes no isLoading
        // value.
        Cloud9Button(
            onClick = onPrimaryClick,
            text = primary,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            isLoading = isLoading
        )

        Spacer(Modifier.height(8.dp))
    }
}
