/*
 * Shows the welcome step, where the user types an email and asks the view model to check it. The
 * screen reads state from WelcomeViewModel's viewState flow and sends the typed text, continue
 * taps and dialog dismissals back to that view model. A looping Lottie animation fills the screen
 * behind a centred column holding the logo and the email form. Each check result goes to the
 * caller's onGotEmailResult and is then cleared.
 */
package com.lornerel.rest.feature.welcome.composables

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
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import button.ContinueButton
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.LottieSource
import co.vallenor.compose.util.resources.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import com.lornerel.rest.composables.dialog.ErrorDialogue
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.composables.image.LazyLottie
import com.lornerel.rest.feature.welcome.viewModel.WelcomeViewModel
import org.koin.androidx.compose.koinViewModel
import textfield.EmailTextField
import theme.AppTheme

@Composable
fun WelcomeScreen(
    viewModel: WelcomeViewModel = koinViewModel(),
    onGotEmailResult: (WelcomeViewModel.EmailCheckResult) -> Unit
) {
    // Every new viewState emission recomposes the screen, so the field, its error flag and the
    // error dialog always match the view model's latest state.
    val viewState by viewModel.viewState.collectAsState()

    // Deliver each new email check result once, then clear it
    LaunchedEffect(viewState.result) {
        // LaunchedEffect also runs when the screen first enters composition, so the callback gets
        // the starting result as well, not only results from later checks.
        onGotEmailResult(viewState.result)
        viewModel.resetResult()
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = AppTheme.colors.background,
        contentColor = AppTheme.colors.onBackground,
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            LazyLottie(
                source = LottieSource.composition(LottieCompositionSpec.RawRes(R.raw.login_register_loop)),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // imePadding shrinks the column while the keyboard is open, so the flexible spacers
            // give up height and the form stays above the keyboard.
            Column(
                Modifier
                    .fillMaxSize()
                    .systemBarsPadding()
                    .imePadding(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // These are the only weighted children and their weights are equal, so they split
                // all leftover height evenly. With 300dp left over, each spacer gets 150dp.
                Spacer(modifier = Modifier.weight(0.05f))
                Logo()
                Spacer(modifier = Modifier.weight(0.05f))
                // Comparing with false means only a false value marks the field as wrong. Any
                // other value, including null if the field allows it, shows no error.
                EmailForm(
                    email = viewState.email,
                    hasError = viewState.isEmailValid == false,
                    onContinue = viewModel::checkEmailTaken,
                    onEmailChange = { viewModel.setEmail(it) },
                )
                if (viewState.error) {
                    // Dismissing the dialog calls reset on the view model, which is expected to
                    // clear the error flag and so remove the dialog.
                    ErrorDialogue { viewModel.reset() }
                }
            }
        }
    }
}

/**
 * The logo stretches to the full width, less 40dp on each side.
 */
@Composable
private fun Logo() {
    LazyImage(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 40.dp),
        source = ImageSource.drawable(R.drawable.ic_hatch_logo),
    )
}

/**
 * A null email is shown as empty text. The error message is loaded only when hasError is true;
 * otherwise null is passed, so no message appears.
 */
@Composable
private fun EmailForm(email: String?, hasError: Boolean = false, onContinue: () -> Unit, onEmailChange: (String) -> Unit) {
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    EmailTextField(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        value = email.orEmpty(),
        placeholder = stringResource(R.string.email_placeholder),
        label = stringResource(R.string.email_top_label),
        error = if (hasError) stringResource(R.string.email_error) else null,
        isError = hasError,
        isPassword = false,
        keyboardType = KeyboardType.Email,
        onImeAction = { softwareKeyboardController.hideKeyboardAndInvoke(onContinue) },
        onValueChange = onEmailChange,
    )
    Spacer(modifier = Modifier.height(16.dp))
    // The keyboard action and this button both call onContinue. Only the keyboard action hides the
    // keyboard first.
    ContinueButton(
        onClick = onContinue,
        text = StringSource(R.string.lets_go),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
    )
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * The receiver can be null when no keyboard controller is available. In that case hide is skipped,
 * but onContinue still runs, always after the hide request.
 */
private fun SoftwareKeyboardController?.hideKeyboardAndInvoke(onContinue: () -> Unit) {
    this?.hide()
    onContinue()
}
