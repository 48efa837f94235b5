/*
 * Renders a form for naming a newly registered device: a title and an info card that both insert
 * the device type, a single-line name field, and a confirm button, all read from an immutable
 * RenameDeviceState. The screen keeps no state of its own. Typing and confirm clicks go to the
 * caller's callbacks, so the field only changes once the caller passes back a state with the new
 * deviceName. While isSaving is true, a saving spinner is drawn inside the same surface after the
 * form.
 */
package deviceRegistration.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9Surface
import app.indicator.SavingSpinner
import app.theme.Cloud9Theme
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import cloud9.card.Cloud9InfoCard
import composables.cloud9.input.Cloud9TextField
import androidx.compose.foundation.text.KeyboardActions
import app.theme.body
import app.theme.title
import com.lornerel.rest.R

@Composable
fun RenameDeviceScreen(
    state: RenameDeviceState,
    onDeviceNameChange: (String) -> Unit,
    onSubmitDeviceNameClicked: () -> Unit
) {
    // The controller can be null, so both hide calls use safe calls and simply do nothing when no
    // controller is available.
    val keyboardController = LocalSoftwareKeyboardController.current

    Cloud9Surface(modifier = Modifier.fillMaxSize()) {

        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // weight(1f) gives this column the height left inside the outer column, and imePadding
            // shrinks it while the keyboard is open, so the content can scroll clear of the
            // keyboard.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .imePadding()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                //Title
                Text(
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .padding(top = 64.dp),
                    text = stringResource(id = R.string.almost_done_what_would_you_like, state.deviceType),
                    textAlign = TextAlign.Center,
                    style = Cloud9Theme.typography.title
                )

                // The field below shows state.deviceName and passes every edit to
                // onDeviceNameChange unchanged. It caps input at 25 characters, and any keyboard
                // action only hides the keyboard.
                Spacer(modifier = Modifier.height(16.dp))

                //Device Name
                Cloud9TextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    value = state.deviceName,
                    placeholder = { Text(state.deviceNamePlaceholder) },
                    label = stringResource(id = R.string.name),
                    isError = false,
                    maxLength = 25,
                    singleLine = true,
                    keyboardActions = KeyboardActions(onAny = {
                        keyboardController?.hide()
                    }),
                    onValueChange = onDeviceNameChange,
                )

                Spacer(modifier = Modifier.weight(1f))

                //Info Card
                InfoCard(state.deviceType)

                // Clicking first hides the keyboard, then hands submission to the caller. The name
                // is not validated or trimmed here, and the click is not gated on isSaving.
                Cloud9Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, top = 0.dp, bottom = 32.dp),
                    text = StringSource.fromResource(R.string.confirm),
                    onClick = {
                        keyboardController?.hide()
                        onSubmitDeviceNameClicked.invoke()
                    }
                )
            }
        }

        // The spinner is emitted after the column, so it is drawn above the form. It appears only
        // while isSaving is true.
        if (state.isSaving) {
            SavingSpinner(stringResource(R.string.saving))
        }
    }
}

/**
 * Uses the device type as the format argument for the hint text and leaves the card's icon slot
 * empty.
 */
@Composable
private fun InfoCard(text: String) {
    Cloud9InfoCard(
        icon = { },
        info = {
            Text(
                text = stringResource(id = R.string.give_your_device_a_custom_name, text),
                textAlign = TextAlign.Start,
                style = Cloud9Theme.typography.body
            )
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    )
}
