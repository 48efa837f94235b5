/*
 * Renders a signup form for a fixed email that collects a first name and a password and sends them
 * to SignupViewModel. SignupScreen collects the view model's state, draws the form through
 * Content, and draws the error dialog and loading spinner through ModalDialogs. It also forwards
 * each change of state.result to the caller. Data flows one way: the inputs call updateName and
 * updatePassword, the view model publishes a new ViewState, and recomposition shows the new values
 * and error flags. Pressing Done on either field or pressing the button calls register, and
 * clearResult is called after a login and when the error dialog is dismissed.
 */
package app.welcome.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9TopAppBar
import app.ui.button.Cloud9Button
import app.ui.dialog.Cloud9UnexpectedErrorDialog
import app.indicator.SavingSpinnerWithResource
import app.ui5.StringSource
import app.theme.Cloud9Theme
import auth.viewmodel.SignupViewModel
import auth.viewmodel.SignupViewModel.SignupResult
import composables.text.PasswordInputField
import composables.text.TextInputField
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import com.lornerel.rest.R

/**
 * The default view model comes from Koin with the email passed as its parameter; a caller can
 * still supply its own instance.
 */
@Composable
fun SignupScreen(
    email: String,
    viewModel: SignupViewModel = koinViewModel { parametersOf(email) },
    onGotSignUpResult: (SignupResult) -> Unit
) {
    // collectAsState turns the state flow into Compose state, so each new ViewState recomposes the
    // parts that read it.
    val state by viewModel.state.collectAsState()
    // Report every new result; a successful login is consumed right away.
    LaunchedEffect(state.result) {
        // Because the effect is keyed on state.result, it runs on first composition with the
        // initial result and again only when the result changes, so an equal result emitted twice
        // is reported once.
        onGotSignUpResult(state.result)
        // If clearResult changes the result, the key changes, the effect runs again and that
        // cleared value is also passed to onGotSignUpResult.
        if (state.result == SignupResult.LoggedIn) viewModel.clearResult()
    }
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Cloud9Theme.colors.background,
        contentColor = Cloud9Theme.colors.onBackground,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding(),
            contentAlignment = Alignment.Center,
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                Cloud9TopAppBar(
                    title = {},
                    modifier = Modifier.statusBarsPadding(),
                    navigationIcon = {},
                    backgroundColor = Color.Transparent,
                    elevation = 0.dp,
                )
                // weight(1f) gives this column the height left under the app bar. imePadding comes
                // before verticalScroll, so the keyboard inset shrinks the scrolling viewport
                // instead of padding the scrolled content, and fields stay reachable above the
                // keyboard.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .imePadding()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Content(
                        state,
                        viewModel::updateName,
                        viewModel::updatePassword,
                        viewModel::register
                    )
                }
            }
        }
        // ModalDialogs is composed after the Box inside the Surface, so the spinner is laid over
        // the form. Dismissing the error dialog calls clearResult.
        ModalDialogs(
            state,
            viewModel::clearResult
        )
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun Content(
    state: SignupViewModel.ViewState,
    onNameChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onCreateAccount: () -> Unit
) {
    // The keyboard controller is read once and passed to both inputs so their Done actions can
    // hide the keyboard. It can be null, hence the safe calls below.
    val keyboardController = LocalSoftwareKeyboardController.current
    Spacer(modifier = Modifier.height(16.dp))
    Text(
        text = stringResource(R.string.welcome_to_dreamland),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.h1
    )
    Spacer(modifier = Modifier.height(16.dp))
    SignupNameInput(
        state,
        onNameChange,
        keyboardController,
        onDone = onCreateAccount
    )
    Spacer(modifier = Modifier.height(16.dp))
    // The email comes from state and is shown read-only with isError fixed to false, so it cannot
    // be edited or flagged on this screen.
    TextInputField.render(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        value = state.email,
        label = stringResource(R.string.your_email),
        isError = false,
        readOnly = true,
    )
    Spacer(modifier = Modifier.height(16.dp))
    SignupPasswordInput(
        state,
        onPasswordChange,
        keyboardController,
        onDone = onCreateAccount
    )
    Spacer(modifier = Modifier.height(16.dp))
    // Unlike the Done actions, the button calls register without hiding the keyboard.
    Cloud9Button(
        onClick = onCreateAccount,
        text = StringSource.resource(R.string.create_account),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
    )
}

@Composable
private fun ModalDialogs(
    state: SignupViewModel.ViewState,
    onDismiss: () -> Unit,
) {
    when {
        // Only UnexpectedError opens a dialog here. Every other result, including LoggedIn, shows
        // nothing and is left to onGotSignUpResult.
        state.result == SignupResult.UnexpectedError -> Cloud9UnexpectedErrorDialog(onDismiss)
    }
    // isLoading is checked separately from the result, so the spinner and the error dialog can
    // both show when both are set.
    if (state.isLoading) {
        SavingSpinnerWithResource(StringSource.resource(R.string.loading))
    }
}

@Composable
private fun SignupNameInput(
    state: SignupViewModel.ViewState,
    onNameChange: (String) -> Unit,
    keyboardController: SoftwareKeyboardController?,
    onDone: () -> Unit,
) {
    // The message is non-null only while nameError is true, so the text and the error styling
    // appear together or not at all.
    val error = when {
        state.nameError -> stringResource(R.string.name_error)
        else -> null
    }
    TextInputField.render(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        value = state.name,
        placeholder = stringResource(R.string.name_placeholder),
        label = stringResource(R.string.your_first_name),
        errorText = error,
        isError = state.nameError,
        readOnly = false,
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Done,
        onAction = {
            keyboardController?.hide()
            onDone()
        },
        onValueChange = onNameChange
    )
}

@Composable
private fun SignupPasswordInput(
    state: SignupViewModel.ViewState,
    onPasswordChange: (String) -> Unit,
    keyboardController: SoftwareKeyboardController?,
    onDone: () -> Unit,
) {
    // The password field uses the same rule as the name field: a message only while passwordError
    // is true, while the hint is passed in every case.
    val error = when {
        state.passwordError -> stringResource(R.string.signup_password_error)
        else -> null
    }
    PasswordInputField(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        value = state.password,
        placeholder = stringResource(R.string.password),
        label = stringResource(R.string.password_top_label),
        hint = stringResource(R.string.password_bottom_label),
        error = error,
        isError = state.passwordError,
        isReadOnly = false,
        onDone = {
            keyboardController?.hide()
            onDone()
        },
        onValueChange = onPasswordChange,
    )
}
