/*
 * Builds the Wi-Fi readiness step of device registration by filling the shared OnboardingScreen
 * with localized text, an image, a card listing the 2.4 GHz and 5 GHz network items, and a Next
 * button. The only input is onNextClick, which passes through remember into NextButton and then to
 * ActionButton. The screen holds no state of its own.
 */
package com.lornerel.rest.feature.deviceRegistration.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.lornerel.rest.R
import com.lornerel.rest.composables.button.ActionButton
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing

/**
 * Both list items use the filled Wi-Fi icon with a null contentDescription, so accessibility
 * services treat the icons as decorative and read only the headline and supporting texts.
 */
@Composable
fun HaveWiFiReadyOnboardingScreen(
    onNextClick: () -> Unit,
) {
    // The unnamed true and the content lambda are bound by position, so they must stay in this
    // order directly after image. The Next callback is wrapped in remember keyed on onNextClick,
    // so NextButton gets the same lambda instance until onNextClick changes.
    OnboardingScreen(
        title = stringResource(id = R.string.connect_your_device),
        subtitle = stringResource(id = R.string.wifi_password_ready),
        infoText = stringResource(id = R.string.ensure_password_correct),
        imageResource = R.drawable.ic_wifi_circles,
        showCardContent = true,
        cardContent = {
            ListItem(
                headlineContent = { Text(stringResource(id = R.string.two_point_four_network)) },
                supportingContent = { Text(stringResource(id = R.string.two_point_four_network_description), style = MaterialTheme.typography.labelSmall) },
                leadingContent = { Icon(Icons.Filled.Wifi, contentDescription = null) },
            )

            ListItem(
                headlineContent = { Text(stringResource(id = R.string.five_Ghz_network)) },
                supportingContent = { Text(stringResource(id = R.string.five_Ghz_network_description), style = MaterialTheme.typography.labelSmall) },
                leadingContent = { Icon(Icons.Filled.Wifi, contentDescription = null) }
            )
        },
        buttonContent = { NextButton(remember(onNextClick) { { onNextClick() } }) }
    )
}

/**
 * Passes onClick to ActionButton unchanged, so tapping the button calls whatever remembered lambda
 * the screen supplied.
 */
@Composable
private fun NextButton(onClick: () -> Unit) {
    // The Spacing.MD padding is applied outside the full-width button, so the button's width is
    // the available width minus that padding on both sides.
    Box(Modifier.padding(Spacing.MD), contentAlignment = Alignment.TopStart) {
        ActionButton(
            label = stringResource(id = R.string.next),
            modifier = Modifier.fillMaxWidth(),
            onClick = onClick,
        )
    }
}

@Preview
@Composable
private fun HaveWiFiReadyScreenPreview() {
    RestAndroidTheme {
        // The trailing lambda is bound to onNextClick as a no-op, so tapping Next in the preview
        // does nothing.
        HaveWiFiReadyOnboardingScreen {}
    }
}
