/*
 * Builds the Bluetooth step of device onboarding by filling the shared OnboardingScreen layout
 * with fixed strings and an image. It leaves the card slot empty and puts a padded, full-width
 * button in the button slot that calls the caller's callback.
 */
package com.lornerel.rest.feature.deviceRegistration.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.lornerel.rest.R
import com.lornerel.rest.composables.button.ActionButton
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing

@Composable
internal fun BluetoothOnboardingScreen(
    onEnableBluetoothClick: () -> Unit
) {
    // The button's lambda is remembered with onEnableBluetoothClick as its key, so a new wrapper
    // is made only when the caller passes a different callback.
    OnboardingScreen(
        title = stringResource(id = R.string.connect_your_device),
        subtitle = stringResource(id = R.string.get_started_turn_on_bluetooth),
        infoText = stringResource(id = R.string.place_close_as_possible),
        imageResource = R.drawable.ic_bluetooth_circles,
        cardContent = {},
        buttonContent = {
            EnableBluetoothButton(
                onClick = remember(onEnableBluetoothClick) { { onEnableBluetoothClick() } }
            )
        }
    )
}

@Composable
private fun EnableBluetoothButton(
    onClick: () -> Unit
) {
    // The Box adds Spacing.MD padding around the button so that fillMaxWidth fills the space
    // inside that padding.
    Box(
        modifier = Modifier.padding(Spacing.MD)
    ) {
        ActionButton(
            label = stringResource(id = R.string.turn_on_bluetooth_button),
            modifier = Modifier.fillMaxWidth(),
            onClick = onClick
        )
    }
}

@Preview
@Composable
private fun BluetoothScreenPreview() {
    RestAndroidTheme {
        // A no-op callback lets the preview render the layout with no Bluetooth handling.
        BluetoothOnboardingScreen(onEnableBluetoothClick = {})
    }
}
