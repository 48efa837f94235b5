/*
 * Shows one screen of a morning hardware onboarding flow, driven by the view model's collected UI
 * state. The public composable observes that state and wraps both click callbacks: the primary
 * button advances to the next morning screen, except on the HW6 screen, where it clears the
 * restore event and hands control to the caller; the secondary button always clears the event and
 * hands control back. A private stateless overload draws the screen from that state. It places an
 * image above a bottom button area and overlays a centred title and optional subtitle near the
 * top.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.TextStyles
import app.ui.button.ButtonStyle
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import app.ui5.buildString
import onboarding4.MorningHWOnboardingState
import onboarding4.OnboardingScreen
import onboarding4.RestoreV4MorningHWOnboardingViewModel
import org.koin.androidx.compose.koinViewModel

@Composable
fun AdultMorningHardwareOnboarding(
    viewModel: RestoreV4MorningHWOnboardingViewModel = koinViewModel(),
    primaryButtonClick: () -> Unit,
    secondaryButtonClick: () -> Unit,
) {
    val uiState = viewModel.uiState.collectAsState()

    // The key is playSunrisePreview, so the effect runs on first composition and again each time
    // that flag changes, dismissing the preview state every time.
    LaunchedEffect(uiState.value.screenInfo.playSunrisePreview) {
        viewModel.previewState.dismiss()
    }

    AdultMorningHardwareOnboarding(
        uiState.value,
        primaryButtonClick = {
            if (uiState.value.screenInfo is OnboardingScreen.HW6) {
                viewModel.clearRestoreOnboardingEvent()
                primaryButtonClick()
            } else {
                viewModel.onNextMorningScreen()
            }
        },
        secondaryButtonClick = {
            viewModel.clearRestoreOnboardingEvent()
            secondaryButtonClick()
        },
    )
}

/**
 * Renders purely from the given state and callbacks, with no view model access.
 */
@Composable
private fun AdultMorningHardwareOnboarding(
    state: MorningHWOnboardingState,
    primaryButtonClick: () -> Unit,
    secondaryButtonClick: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            // The weights share the height left after the 8 dp spacer. For example, in a 808 dp
            // column, 800 dp remain, so the image gets 560 dp and the buttons get 240 dp.
            LazyImage(
                source = state.screenInfo.source,
                null,
                modifier = Modifier.fillMaxWidth().weight(0.7f),
                contentScale = ContentScale.Fit,
            )

            Spacer(modifier = Modifier.height(8.dp))

            BottomButtons(
                modifier = Modifier.fillMaxWidth().weight(0.3f).navigationBarsPadding(),
                primaryButtonText = state.screenInfo.primaryButton,
                secondaryButtonText = state.screenInfo.secondaryButton,
                showSecondaryButton = state.screenInfo.showSecondaryButton,
                enableNextButton = state.enableNextButton,
                primaryButtonClick = primaryButtonClick,
                secondaryButtonClick = secondaryButtonClick,
            )
        }
        // This column is emitted after the first one in the same Box, so it draws on top of the
        // image. The status bar inset plus 40 dp pushes the title below the system bar.
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Spacer(modifier = Modifier.height(40.dp))
            Text(
                text = state.screenInfo.title.buildString(),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                style = TextStyles.bodyMediumStyle,
            )
            // When subTitle is null, neither the spacer nor the subtitle text is emitted.
            state.screenInfo.subTitle?.let {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = it.buildString(),
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    textAlign = TextAlign.Center,
                    style = TextStyles.subheadStyle,
                )
            }
        }
    }
}

@Composable
private fun BottomButtons(
    modifier: Modifier,
    primaryButtonText: StringSource,
    secondaryButtonText: StringSource,
    showSecondaryButton: Boolean = false,
    enableNextButton: Boolean = false,
    primaryButtonClick: () -> Unit,
    secondaryButtonClick: () -> Unit,
) {
    // Arrangement.Bottom packs the buttons against the bottom edge of the area, which already
    // includes the navigation bar inset.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // When the secondary button is hidden, the 16 dp spacer still sits above the primary
        // button.
        if (showSecondaryButton) {
            Cloud9Button(
                onClick = secondaryButtonClick,
                text = secondaryButtonText,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                style = ButtonStyle.SecondaryDark,
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The primary button is clickable only while the state's enableNextButton flag is true.
        Cloud9Button(
            onClick = primaryButtonClick,
            text = primaryButtonText,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            enabled = enableNextButton,
        )
        Spacer(modifier = Modifier.height(8.dp))
    }
}
