/*
 * Builds the onboarding screen that asks the user to turn on Bluetooth by feeding header texts, an
 * image and one button into the shared OnboardingScreen layout, with the bottom repeat view
 * hidden; tapping the button calls the caller's callback.
 */
package deviceRegistration.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import com.lornerel.rest.R

@Composable
fun BluetoothOnboardingScreen(onEnableBluetoothClick: () -> Unit) {
    OnboardingScreen(
        headerText = stringResource(id = R.string.first_turn_on_bluetooth),
        subHeaderText = stringResource(id = R.string.bluetooth_connection_required),
        imageResourceId = 2131231131,
        showBottomRepeatView = false,
        content = {
            EnableBluetoothButton { onEnableBluetoothClick() }
        }
    )
}

@Composable
private fun EnableBluetoothButton(onClick: () -> Unit) {
    // The modifier fills the width and insets it by 16dp, then wrapContentWidth lets the button
    // keep its own width, centered inside that padded space.
    val modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp)
        .wrapContentWidth()

    Cloud9Button(
        onClick = onClick,
        text = StringSource.fromResource(R.string.turn_on_bluetooth),
        modifier = modifier
    )
}
