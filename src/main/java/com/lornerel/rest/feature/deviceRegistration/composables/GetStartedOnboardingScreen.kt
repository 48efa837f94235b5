/*
 * Renders the first onboarding step, which asks the user to plug in the device and keep it near
 * the router. It does this by filling the shared OnboardingScreen with string and image resources
 * and a full-width next button. The card area is switched off and given an empty body, so the
 * button slot holds the only interaction. The preview draws it inside the app theme with a no-op
 * callback.
 */
package com.lornerel.rest.feature.deviceRegistration.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.lornerel.rest.R
import com.lornerel.rest.composables.button.ActionButton
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing

@Composable
fun GetStartedOnboardingScreen(
    onNextClick: () -> Unit
) {
    OnboardingScreen(
        title = stringResource(id = R.string.connect_your_device),
        subtitle = stringResource(id = R.string.plug_in_product),
        infoText = stringResource(id = R.string.keep_close_to_router),
        imageResource = R.drawable.ic_plug_circles,
        showCardContent = false,
        cardContent = {},
        buttonContent = {
            NextButton(onClick = { onNextClick() })
        }
    )
}

@Composable
private fun NextButton(onClick: () -> Unit) {
    // The padding sits on the wrapping Box, so the button inside can fill the remaining width.
    Box(modifier = Modifier.padding(Spacing.MD)) {
        ActionButton(
            label = stringResource(id = R.string.next),
            modifier = Modifier.fillMaxWidth(),
            onClick = onClick
        )
    }
}

@Preview
@Composable
private fun BluetoothScreenPreview() {
    RestAndroidTheme {
        GetStartedOnboardingScreen(onNextClick = {})
    }
}
