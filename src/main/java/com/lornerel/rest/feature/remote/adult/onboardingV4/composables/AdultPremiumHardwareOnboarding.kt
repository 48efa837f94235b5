/*
 * Shows a multi-step premium hardware onboarding screen whose state comes from a view model
 * resolved through Koin. The public composable collects that state and tells the view model, once
 * on entering composition, that the first screen is showing. It then passes the state and two
 * click handlers to a private composable. That composable lays a column holding the image and
 * buttons under a second column holding the title and an optional subtitle. The primary click
 * moves through screens until the content is Finished, then exits through the caller's callback;
 * the secondary click exits at once.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.b
import androidx.compose.foundation.layout.d
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.OnboardingContent
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.RestoreV4PremiumHWOnboardingViewModel
import com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel.SaveOutcome
import theme.AppTypography
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import org.koin.androidx.compose.koinViewModel

@Composable
fun AdultPremiumHardwareOnboarding(
    primaryButtonClick: () -> Unit,
    secondaryButtonClick: () -> Unit,
) {
    // koinViewModel ties the instance to the current ViewModelStoreOwner, so recomposition reuses
    // it instead of creating a new one.
    val viewModel = koinViewModel<RestoreV4PremiumHWOnboardingViewModel>()
    val uiState = viewModel.uiState.collectAsState()

    // Keying the effect on Unit runs it once when this composable enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onFirstBedtimeScreen()
    }

    PremiumHardwareOnboardingContent(
        state = uiState.value,
        onPrimaryClick = {
            if (uiState.value.content is OnboardingContent.Finished) {
                viewModel.clearPendingOnboardingEvents()
                primaryButtonClick.invoke()
            } else {
                viewModel.onNextPremiumScreen()
            }
        },
        onSecondaryClick = {
            viewModel.clearPendingOnboardingEvents()
            secondaryButtonClick.invoke()
        },
    )
}

@Composable
private fun PremiumHardwareOnboardingContent(
    state: SaveOutcome,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
) {
    // The two columns overlap in the Box, and the later one, holding the title, is drawn over the
    // image column.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // The weights split the height left after the 8 dp spacer: on an 808 dp screen, 800 dp
        // remain, giving 560 dp to the image and 240 dp to the buttons.
        Column(
            modifier = Modifier
                .fillMaxSize(),
        ) {
            // image
            LazyImage(
                state.content.image,
                null,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.7f),
                contentScale = ContentScale.FillWidth,
            )
            Spacer(Modifier.height(8.dp))
            // Buttons
            PremiumHardwareButtons(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.3f)
                    .b(),
                primaryLabel = state.content.primaryLabel,
                secondaryLabel = state.content.secondaryLabel,
                showSecondary = state.content.showSecondary,
                primaryEnabled = state.primaryEnabled,
                onPrimaryClick = onPrimaryClick,
                onSecondaryClick = onSecondaryClick
            )
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .d(),
        ) {
            Spacer(Modifier.height(40.dp))
            // title
            Text(
                text = state.content.title.resolve(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                style = AppTypography.titleStyle,
            )
            // If the subtitle is null, both its spacer and its text are skipped, so the title
            // stands alone.
            state.content.subtitle?.let {
                Spacer(Modifier.height(8.dp))
                Text(
                    text = it.resolve(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    textAlign = TextAlign.Center,
                    style = AppTypography.subtitleStyle,
                )
            }
        }
    }
}

/**
 * With the defaults, a caller that omits the flags gets no secondary button and a disabled primary
 * one; the only call shown passes both flags from state.
 */
@Composable
private fun PremiumHardwareButtons(
    modifier: Modifier,
    primaryLabel: StringSource,
    secondaryLabel: StringSource,
    showSecondary: Boolean = false,
    primaryEnabled: Boolean = false,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
) {
    // Bottom arrangement pushes the buttons to the lower edge of their weighted area.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (showSecondary) {
            Cloud9Button(
                text = secondaryLabel,
                onClick = onSecondaryClick,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                type = Cloud9ButtonOptions.Type.SecondaryDark
            )
        }
        // This spacer is emitted even when the secondary button is hidden, so the bottom-aligned
        // primary button keeps the same position either way.
        Spacer(Modifier.height(16.dp))
        Cloud9Button(
            text = primaryLabel,
            onClick = onPrimaryClick,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            isEnabled = primaryEnabled,
        )
        Spacer(Modifier.height(8.dp))
    }
}
