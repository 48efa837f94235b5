/*
 * Draws a screen that asks for an e-mail address and invites another person to the given product,
 * with the view model's UI state deciding what appears on top. The typed text lives in local
 * remembered state. Each edit updates that state and is also reported through onEmailChanged. Both
 * the keyboard Go action and the Invite button send the current text to onInviteClick. The
 * inviteState parameter drives two things: Completed adds an invalid-email hint to the field, and
 * Loading draws a blocking spinner inside the Surface after the Column, so the spinner sits over
 * the form.
 */
package feature.settings.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.composables.button.ActionButton
import app.composables2.HBTextField
import app.theme.TextStyles
import app.ui5.StringSource
import com.lornerel.rest.composables.BlockingSpinner
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import settings.NightlightDeviceViewModel

@Composable
private fun HeaderText(product: Product) {
    // The first string resource takes the product's officialName as its format argument, so the
    // heading names the product being shared.
    val message = stringResource(R.string.add_person_message1, product.officialName)

    Text(
        text = message,
        style = TextStyles.displayLargeStyle,
    )

    // The 48 dp bottom padding separates the two header texts from the e-mail field below.
    Text(
        text = stringResource(R.string.add_person_message2),
        modifier = Modifier.padding(top = 16.dp, bottom = 48.dp),
        style = TextStyles.bodyLargeStyle,
    )
}

@Composable
fun InviteSecondaryUserScreen(
    modifier: Modifier,
    hbProduct: Product,
    inviteState: NightlightDeviceViewModel.NightlightUiState,
    onInviteClick: (String) -> Unit,
    onEmailChanged: (String) -> Unit,
) {
    // Plain remember keeps the typed text across recompositions, but the text is not saved across
    // configuration changes and starts empty again when the screen re-enters composition.
    val email = remember { mutableStateOf("") }

    Surface(
        modifier = modifier,
        color = MaterialTheme.colors.surface,
    ) {
        Column(
            modifier =
                Modifier.padding(
                    start = 16.dp,
                    top = 48.dp,
                    end = 16.dp,
                    bottom =
                        16.dp,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            HeaderText(hbProduct)
            // Only the Completed state yields a hint. Every other state, including Failure, passes
            // null as the hint.
            val error =
                if (inviteState is NightlightDeviceViewModel.NightlightUiState.Completed) {
                    StringSource.resource(R.string.error_invalid_email)
                } else {
                    null
                }
            HBTextField(
                modifier = Modifier.fillMaxWidth(),
                value = email.value,
                onValueChange = { text: String ->
                    email.value = text
                    onEmailChanged(text)
                },
                hint = error,
                label = ComposableSingletons.emailLabelLambda,
                keyboardOptions =
                    KeyboardOptions(
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Go,
                    ),
                keyboardActions =
                    KeyboardActions(
                        onGo = { onInviteClick(email.value) },
                    ),
            )

            ActionButton(
                stringResource(R.string.invite),
                Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
            ) {
                // Reads email.value at click time, so the most recently typed text is sent, the
                // same value the Go key sends.
                onInviteClick(email.value)
            }
        }
        // Handle the loading state
        if (inviteState == NightlightDeviceViewModel.NightlightUiState.Loading) {
            // The Surface stacks its children, and this one is composed after the Column, so the
            // spinner is drawn above the form only while the state is Loading.
            BlockingSpinner(message = ComposableSingletons.loadingLambda)
        } else if (inviteState == NightlightDeviceViewModel.NightlightUiState.Completed) {
            // this is handled above
        } else if (inviteState is NightlightDeviceViewModel.NightlightUiState.Failure) {
        } else if (inviteState is NightlightDeviceViewModel.NightlightUiState.Success) {
        } else if (inviteState == NightlightDeviceViewModel.NightlightUiState.Idle) {
        }
    }
}
