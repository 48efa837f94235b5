/*
 * Renders a full-screen form that collects a Wi-Fi network name and password, and shows a progress
 * overlay while state.sending is true. WiFiCredentialsScreen sets up the surface, system-bar
 * padding and a scrollable column, then hands the field layout to Content, which calls
 * NetworkNameInput and PasswordInput. All text, errors and whether the name field appears are read
 * from the WiFiCredentialsState passed in. Each edit or button press goes unchanged to the
 * caller's lambdas, so the screen changes only when the caller supplies a new state. Both fields
 * share one keyboard controller obtained in Content.
 */
package deviceRegistration.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.button.Cloud9Button
import com.lornerel.rest.R
import app.indicator.SavingSpinnerWithResource
import composables.text.PasswordInputField
import composables.text.TextInputField
import app.ui5.StringSource
import app.ui5.buildString
import app.theme.Cloud9Theme
import app.theme.headline
import app.theme.paragraph
import app.wifi.state.WiFiCredentialsState

/**
 * Wi-Fi credentials screen displaying network name (SSID) and password inputs.
 * 
 * Pure UI component with no business logic - all state is received via parameters
 * and all user interactions are handled via callbacks.
 * 
 * @param state The Wi-Fi credentials state to display
 * @param onNetworkNameChange Callback invoked when network name changes
 * @param onPasswordChange Callback invoked when password changes
 * @param ctaClick Callback invoked when CTA button is clicked
 */
@Composable
fun WiFiCredentialsScreen(
    state: WiFiCredentialsState,
    onNetworkNameChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    ctaClick: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Cloud9Theme.colors.background,
        contentColor = Cloud9Theme.colors.onBackground
    ) {
        // Children of the Box stack in declaration order, so the spinner declared after the Column
        // is drawn on top of the form and centered by contentAlignment. The form fills the Box, so
        // the centering does not move it.
        Box(
            modifier = Modifier.fillMaxSize().systemBarsPadding(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                // weight(1f) gives this column all the height left in the outer Column. imePadding
                // comes before verticalScroll, so the scroll viewport shrinks by the keyboard
                // height and the lower fields and button can be scrolled into view while typing.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .imePadding()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Content emits its children straight into this Column, so its spacers, texts
                    // and fields are stacked top to bottom and centered horizontally by this
                    // Column's alignment.
                    Content(
                        state = state,
                        onNetworkNameChange = onNetworkNameChange,
                        onPasswordChange = onPasswordChange,
                        onCtaClick = ctaClick
                    )
                }
            }
            
            // Loading indicator overlay
            if (state.sending) {
                // Drawn only while state.sending is true; the form stays composed underneath it.
                SavingSpinnerWithResource(
                    StringSource.fromResource(R.string.configuring)
                )
            }
        }
    }
}

@Composable
private fun Content(
    state: WiFiCredentialsState,
    onNetworkNameChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onCtaClick: () -> Unit
) {
    // This is null when no software keyboard controller is available, and the ?.hide() calls below
    // then do nothing.
    val keyboardController = LocalSoftwareKeyboardController.current
    
    // This Float is used, through .dp, for every vertical spacer and for the horizontal padding of
    // the title and button. The subtitle uses a fixed 36dp instead.
    val topPadding = 16f
    
    // Spacer before title
    Spacer(modifier = Modifier.height(topPadding.dp))
    
    // Title (Headline style)
    Text(
        text = state.title.buildString(),
        modifier = Modifier.padding(horizontal = topPadding.dp),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.headline
    )
    
    // Spacer after title
    Spacer(modifier = Modifier.height(topPadding.dp))
    
    // Subtitle (Paragraph style)
    Text(
        text = state.subtitle.buildString(),
        modifier = Modifier.padding(horizontal = 36.dp),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.paragraph
    )
    
    // Spacer between subtitle and inputs
    Spacer(modifier = Modifier.height(topPadding.dp))
    
    // Network Name Input
    if (state.showNetworkNameInput) {
        // This spacer adds to the one just before it. With the name field shown, there are 32dp
        // above it and 16dp between it and the password field. With the name field hidden, the
        // spacer below stacks instead, leaving 32dp above the password field. Either way, the
        // first field sits 32dp under the subtitle.
        Spacer(modifier = Modifier.height(topPadding.dp))
        NetworkNameInput(
            state = state,
            onNetworkNameChange = onNetworkNameChange,
            keyboardController = keyboardController
        )
    }
    
    // Spacer between inputs
    Spacer(modifier = Modifier.height(topPadding.dp))
    
    // Password Input
    PasswordInput(
        state = state,
        onPasswordChange = onPasswordChange,
        keyboardController = keyboardController
    )
    
    // Spacer before CTA button
    Spacer(modifier = Modifier.height(topPadding.dp))
    
    // CTA Button
    Cloud9Button(
        onClick = onCtaClick,
        text = StringSource.fromResource(R.string.all_set_button),
        modifier = Modifier.fillMaxWidth().padding(horizontal = topPadding.dp)
    )
}

@Composable
private fun NetworkNameInput(
    state: WiFiCredentialsState,
    onNetworkNameChange: (String) -> Unit,
    keyboardController: SoftwareKeyboardController?
) {
    // isError comes from whether networkNameError is null, so the error style and errorText always
    // appear together. The keyboard action only hides the keyboard, and every keystroke goes
    // straight to onNetworkNameChange with no trimming or validation here.
    TextInputField.render(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        value = state.networkName,
        placeholder = state.networkNamePlaceholder.buildString(),
        label = state.networkNameLabel.buildString(),
        errorText = state.networkNameError?.buildString(),
        isError = state.networkNameError != null,
        readOnly = false,
        onAction = { keyboardController?.hide() },
        onValueChange = onNetworkNameChange
    )
}

/**
 * Unlike the name field, the password field is rendered in every state. Its error flag follows
 * passwordError being non-null in the same way.
 */
@Composable
private fun PasswordInput(
    state: WiFiCredentialsState,
    onPasswordChange: (String) -> Unit,
    keyboardController: SoftwareKeyboardController?
) {
    // Same pattern as NetworkNameInput: the onDone handler only hides the keyboard and doesn't
    // call onPasswordChange itself.
    PasswordInputField(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        value = state.password,
        placeholder = state.passwordPlaceholder.buildString(),
        label = state.passwordLabel.buildString(),
        error = state.passwordError?.buildString(),
        isError = state.passwordError != null,
        isReadOnly = false,
        onDone = { keyboardController?.hide() },
        onValueChange = onPasswordChange
    )
}
