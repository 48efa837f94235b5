/*
 * Drives a full-screen onboarding flow where each screen shows a cropped image, a centered title
 * with an optional subtitle drawn over it, and one or two buttons below. The public composable
 * gets a view model from Koin for the given onboarding mode and collects its state. It then hands
 * that state and two click handlers to a private stateless overload that lays out the screen. The
 * primary button asks the view model to advance until the screen is HW9, where it clears restore
 * events and returns control to the caller. The secondary button always clears restore events and
 * exits to the caller.
 */
package app.onboarding.hardware2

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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.button.Cloud9Button
import app.ui.button.ButtonStyle
import app.image.LazyImage
import app.theme.TextStyles
import app.ui5.buildString
import app.ui5.StringSource
import onboarding4.OnboardingScreen2
import onboarding4.PremiumHWOnboardingState
import onboarding4.RestorePremiumHwOnboardingViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun AdultPremiumHardwareOnboarding(
    onboardingMode: RestorePremiumHwOnboardingViewModel.OnboardingMode,
    primaryButtonClick: () -> Unit,
    secondaryButtonClick: () -> Unit,
) {

    // The mode is passed as a Koin parameter, so the view model is built for this mode, and
    // koinViewModel returns the same instance across recompositions.
    val viewModel =
        koinViewModel<RestorePremiumHwOnboardingViewModel>(
            parameters = { parametersOf(onboardingMode) },
        )
    // collectAsState triggers recomposition on each emission, so the click lambdas below read the
    // current screenInfo when tapped.
    val uiState by viewModel.uiState.collectAsState()
    // Keyed on Unit, this effect runs once when the composable enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.onFirstBedtimeScreen() }
    AdultPremiumHardwareOnboarding(
        state = uiState,
        primaryClick = {
            if (uiState.screenInfo is OnboardingScreen2.HW9) {
                // Restore events are cleared before control leaves the flow, matching the
                // secondary-button path.
                viewModel.clearRestoreEvents()
                primaryButtonClick()
            } else {
                viewModel.onNextPremiumScreen()
            }
        },
        secondaryClick = {
            viewModel.clearRestoreEvents()
            secondaryButtonClick()
        },
    )
}

@Composable
private fun AdultPremiumHardwareOnboarding(
    state: PremiumHWOnboardingState,
    primaryClick: () -> Unit,
    secondaryClick: () -> Unit,
) {
    // A Box lets the second Column overlay the image and buttons instead of stacking below them.
    Box(Modifier.fillMaxSize()) {
        Column(
            Modifier.fillMaxSize(),
        ) {
            // Weights 0.7 and 0.3 split the height left after the 8 dp spacer, so with 808 dp left
            // the image gets about 566 dp and the buttons about 242 dp.
            LazyImage(
                state.screenInfo.source,
                null,
                Modifier
                    .fillMaxWidth()
                    .weight(weight = 0.7f),
                contentScale = ContentScale.Crop,
            )
            Spacer(Modifier.height(8.dp))
            BottomButtons(
                Modifier
                    .fillMaxWidth()
                    .weight(weight = 0.3f)
                    .navigationBarsPadding(),
                primaryButton = state.screenInfo.primaryButton,
                secondaryButton = state.screenInfo.secondaryButton,
                showSecondaryButton = state.screenInfo.showSecondaryButton,
                enableNextButton = state.enableNextButton,
                primaryClick = primaryClick,
                secondaryClick = secondaryClick,
            )
        }
        // Title and subtitle are drawn over the image, below the status bar
        Column(
            Modifier.fillMaxSize().statusBarsPadding(),
        ) {
            Spacer(Modifier.height(40.dp))
            Text(
                text = state.screenInfo.title.buildString(),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                style = TextStyles.smallCaptionStyle,
            )
            // A null subtitle skips both its spacer and its text, so the title sits alone.
            state.screenInfo.subTitle?.let {
                Spacer(Modifier.height(8.dp))
                Text(
                    text = it.buildString(),
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    textAlign = TextAlign.Center,
                    style = TextStyles.labelStyle,
                )
            }
        }
    }
}

@Composable
private fun BottomButtons(
    modifier: Modifier,
    primaryButton: StringSource,
    secondaryButton: StringSource,
    showSecondaryButton: Boolean = false,
    enableNextButton: Boolean = false,
    primaryClick: () -> Unit,
    secondaryClick: () -> Unit,
) {
    // Arrangement.Bottom pushes the buttons to the bottom of their 30% area, leaving any spare
    // space above them.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Because content is bottom-aligned, hiding the secondary button leaves the primary button
        // in the same place.
        if (showSecondaryButton) {
            Cloud9Button(
                onClick = secondaryClick,
                text = secondaryButton,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                style = ButtonStyle.SecondaryDark,
            )
        }
        Spacer(Modifier.height(16.dp))
            // The primary button stays disabled until the state reports enableNextButton as true.
            Cloud9Button(
                onClick = primaryClick,
                text = primaryButton,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                enabled = enableNextButton,
            )
        Spacer(Modifier.height(8.dp))
    }
}
