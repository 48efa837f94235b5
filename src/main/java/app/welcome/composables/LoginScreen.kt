/*
 * Renders a login screen that shows a fixed email, takes a password and passes the sign-in result
 * up to the caller. LoginScreen collects the LoginViewModel state and hands it to LoginContent for
 * the form and to ModalDialogs for the error dialog and loading spinner. Password edits, login
 * clicks and dialog dismissal all go back to the view model as method references. The view model
 * is the only state holder, and the composables just render each state it emits.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import composables.text.PasswordInputField
import composables.text.TextInputField
import app.bottomnav.Cloud9TopAppBar
import app.indicator.SavingSpinnerWithResource
import app.ui.button.Cloud9Button
import app.ui.button.Cloud9TextButton
import app.ui.dialog.Cloud9UnexpectedErrorDialog
import app.theme.Cloud9Theme
import app.theme.headline
import app.ui5.StringSource
import auth.viewmodel.LoginViewModel
import auth.viewmodel.LoginViewModel.LoginViewState
import auth.viewmodel.LoginViewModel.LoginResult
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The default view model comes from Koin and receives the email as a parameter, which is where
 * state.email gets its value. Callers may pass their own view model instead.
 */
@Composable
fun LoginScreen(
    email: String,
    viewModel: LoginViewModel = koinViewModel(parameters = { parametersOf(email) }),
    navigateForgotPassword: (email: String) -> Unit,
    onGotSignInResult: (LoginResult) -> Unit
) {
    val state by viewModel.state.collectAsState()
    // The effect is keyed on state.result, so it runs once at first composition with the initial
    // result and again each time the result changes. Setting the same value twice in a row does
    // not call onGotSignInResult a second time.
    LaunchedEffect(state.result) { onGotSignInResult(state.result) }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Cloud9Theme.colors.background,
        contentColor = Cloud9Theme.colors.onBackground
    ) {
        Box(modifier = Modifier.fillMaxSize().systemBarsPadding(), contentAlignment = Alignment.Center) {
            Column(modifier = Modifier.fillMaxSize()) {
                Cloud9TopAppBar(
                    title = {},
                    modifier = Modifier.statusBarsPadding(),
                    navigationIcon = {},
                    backgroundColor = Color.Transparent,
                    elevation = 0.dp
                )
                // weight(1f) gives this column the height left below the top bar. imePadding comes
                // before verticalScroll, so an open keyboard shrinks the scrolling area and the
                // lower fields can still be reached.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .imePadding()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    LoginContent(
                        state = state,
                        onForgotPassword = navigateForgotPassword,
                        onPasswordChange = viewModel::updatePassword,
                        onLogin = viewModel::login
                    )
                }
            }
        }
        // The dialogs are placed after the Box inside the Surface, so they draw above the form.
        ModalDialogs(
            state = state,
            onDismiss = viewModel::clearResult
        )
    }
}

@Composable
private fun LoginContent(
    state: LoginViewState,
    onForgotPassword: (email: String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onLogin: () -> Unit
) {
    // This one flag drives both the error text and the error styling of the password field, so the
    // two always agree.
    val showIncorrectPassword = state.result == LoginResult.IncorrectPassword
    val keyboardController = LocalSoftwareKeyboardController.current

    Spacer(modifier = Modifier.height(16.dp))
    Text(
        text = stringResource(R.string.welcome_back_to_dreamland),
        style = Cloud9Theme.typography.headline,
        textAlign = TextAlign.Center
    )
    Spacer(modifier = Modifier.height(16.dp))
    // The email is read-only because it comes from the view model's parameter, and no change
    // callback is passed.
    TextInputField.render(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = 16.dp),
        value = state.email,
        label = stringResource(R.string.your_email),
        isError = false,
        readOnly = true,
    )
    Spacer(modifier = Modifier.height(16.dp))
    PasswordInputField(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = 16.dp),
        value = state.password,
        label = stringResource(R.string.password),
        placeholder = stringResource(R.string.your_password),
        error = if (showIncorrectPassword) {
            stringResource(R.string.login_incorrect_password)
        } else {
            null
        },
        isError = showIncorrectPassword,
        onDone = remember(keyboardController) { { keyboardController?.hide() } },
        onValueChange = onPasswordChange
    )
    Spacer(modifier = Modifier.height(16.dp))
    Cloud9TextButton(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        text = StringSource.resource(R.string.forgot_your_password),
        onClick = { onForgotPassword(state.email) }
    )
    Spacer(modifier = Modifier.height(8.dp))
    Cloud9Button(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        text = StringSource.resource(R.string.lor_login),
        onClick = onLogin
    )
}

@Composable
private fun ModalDialogs(
    state: LoginViewState,
    onDismiss: () -> Unit
) {
    // Only UnexpectedError opens a dialog. Dismissing it calls clearResult, and IncorrectPassword
    // is shown inline on the field instead.
    if (state.result == LoginResult.UnexpectedError) {
        Cloud9UnexpectedErrorDialog(onDismiss = onDismiss)
    }
    // The spinner depends only on isLoading, not on the result, so it can appear together with the
    // error dialog.
    if (state.isLoading) {
        SavingSpinnerWithResource(text = StringSource.resource(R.string.loading))
    }
}
