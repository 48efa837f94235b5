/*
 * Shows one step of the adult bedtime hardware onboarding flow, driven by a view model's state
 * flow. AdultBedtimeHardwareOnboarding collects uiState and notifies the view model on first
 * composition. It then passes the state and click handlers to HardwareOnboardingContent, which
 * lays out an image, an overlaid caption and BottomButtons. The primary button calls
 * onNextBedtimeScreen until the step is HwStep.HW5; there it clears the onboarding event and calls
 * the caller's primaryButtonClick instead. The image, title and button labels all come from
 * state.screenInfo, so the view model alone decides what each step shows.
 */
package app.onboarding.hardware2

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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import app.image.LazyImage
import app.theme.TextStyles
import app.ui.button.ButtonStyle
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import app.ui5.buildString
import onboarding4.BedtimeHWOnboardingState
import onboarding4.HwStep
import onboarding4.RestoreV4BedtimeHWOnboardingViewModel
import org.koin.androidx.compose.koinViewModel

/**
 * Two full-size columns share a Box; the second is drawn later and so sits on top, carrying only
 * the caption over the image.
 */
@Composable
private fun HardwareOnboardingContent(
    state: BedtimeHWOnboardingState,
    onPrimaryButtonClick: () -> Unit,
    onSecondaryButtonClick: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // Weights 0.7f and 0.3f split the height left after the unweighted 8dp spacer; with
            // 808dp of column height, 800dp remain, giving the image 560dp and the buttons 240dp.
            LazyImage(
                state.screenInfo.source,
                null,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.7f),
                contentScale = ContentScale.FillWidth
            )
            Spacer(modifier = Modifier.height(8.dp))
            BottomButtons(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(.3f)
                    .navigationBarsPadding(),
                primaryText = state.screenInfo.primaryButton,
                secondaryText = state.screenInfo.secondaryButton,
                showSecondaryButton = state.screenInfo.showSecondaryButton,
                enablePrimaryButton = state.enableNextButton,
                onPrimaryButtonClick = onPrimaryButtonClick,
                onSecondaryButtonClick = onSecondaryButtonClick
            )
        }
        // Caption overlaid at the top of the screen
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
        ) {
            Spacer(modifier = Modifier.height(40.dp))
            // As the only weighted child, the caption takes all height left below the 40dp spacer
            // despite its 0.1f weight.
            Text(
                text = state.screenInfo.title.buildString(),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(.1f)
                    .padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                style = TextStyles.smallCaptionStyle
            )

        }
    }
}

/**
 * The default view model comes from Koin, scoped to the current ViewModelStoreOwner;
 * requireNotNull throws IllegalArgumentException with the given message if none is provided.
 */
@Composable
fun AdultBedtimeHardwareOnboarding(
    viewModel: RestoreV4BedtimeHWOnboardingViewModel = koinViewModel(
        viewModelStoreOwner = requireNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
    ),
    primaryButtonClick: () -> Unit,
    secondaryButtonClick: () -> Unit,
) {
    // Each new uiState recomposes this function, so the click lambdas below test the latest
    // screenInfo.
    val state by viewModel.uiState.collectAsState()
    // Keyed on Unit, this runs once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit){
        viewModel.onFirstBedtimeScreen()
    }
    HardwareOnboardingContent(
        state = state,
        onPrimaryButtonClick = {
            if (state.screenInfo is HwStep.HW5){
                // On the HW5 step, the event is cleared before the caller's callback runs, and
                // onNextBedtimeScreen is not called.
                viewModel.clearBedtimeOnboardingEvent()
                primaryButtonClick()
            } else {
                viewModel.onNextBedtimeScreen()
            }
        },
        onSecondaryButtonClick = {
            viewModel.clearBedtimeOnboardingEvent()
            secondaryButtonClick()
        }
    )
}

/**
 * The buttons stack from the bottom edge; by default the secondary button is hidden and the
 * primary button is disabled.
 */
@Composable
private fun BottomButtons(
    modifier: Modifier,
    primaryText: StringSource,
    secondaryText: StringSource,
    showSecondaryButton: Boolean = false,
    enablePrimaryButton: Boolean = false,
    onPrimaryButtonClick: () -> Unit,
    onSecondaryButtonClick: () -> Unit,
) = Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Bottom,
    horizontalAlignment = Alignment.CenterHorizontally
) {
    if (showSecondaryButton) {
        Cloud9Button(
            onSecondaryButtonClick,
            secondaryText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            style = ButtonStyle.SecondaryDark
        )
    }
    // This spacer is present even when the secondary button is hidden, so the primary button keeps
    // the same position from the bottom either way.
    Spacer(modifier = Modifier.height(16.dp))
    Cloud9Button(
        onPrimaryButtonClick,
        primaryText,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        enabled = enablePrimaryButton
    )
    // The trailing 8dp sits between the primary button and the navigation-bar padding supplied in
    // the caller's modifier.
    Spacer(modifier = Modifier.height(8.dp))
}
