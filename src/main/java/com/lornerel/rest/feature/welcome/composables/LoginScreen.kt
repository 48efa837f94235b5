/*
 * Shows the login step of the welcome flow with Compose. LoginScreen gets a LoginViewModel from
 * Koin, built with the given email, and collects its uiState into LoginContent. LoginContent
 * renders a locked email field, a password field, a forgot-password link and a login button.
 * Password edits go to updatePassword and the button goes to login. Each new result value is
 * passed to onGotSignInResult. LoginDialogs is layered above the content and shows the
 * unexpected-error dialog, which calls clearResult on dismiss, and the loading overlay.
 */
package com.lornerel.rest.feature.welcome.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.R
import com.lornerel.rest.composables.dialog.UnexpectedErrorDialog
import com.lornerel.rest.feature.welcome.viewModel.LoginViewModel
import com.lornerel.rest.feature.welcome.viewModel.LoginViewModel.LoginViewState
import com.lornerel.rest.feature.welcome.viewModel.LoginViewModel.UiLoginStatus
import button.LinkButton
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import app.indicator.LoadingOverlay
import textfield.AppTextField
import textfield.PasswordTextField
import theme.AppTheme
import theme.headline
import toolbar.AppTopBar
import org.koin.core.parameter.parametersOf
import org.koin.androidx.compose.koinViewModel
import androidx.compose.ui.res.stringResource

/**
 * Emits its children with no layout of its own, so it relies on the caller's scrolling,
 * horizontally centred Column for stacking and alignment.
 */
@Composable
private fun LoginContent(
    viewState: LoginViewState,
    navigateToForgotPassword: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onLogin: () -> Unit,
) {
    val keyboardController = LocalSoftwareKeyboardController.current

    // Only IncorrectPassword counts as a password error; this one flag drives both the supporting
    // text and isError so they always agree.
    val passwordError = viewState.result == UiLoginStatus.IncorrectPassword

    Spacer(modifier = Modifier.height(16.dp))

    Text(
        stringResource(R.string.welcome_back_to_dreamland),
        textAlign = TextAlign.Center,
        style = AppTheme.typography.headline
    )

    Spacer(modifier = Modifier.height(16.dp))

    // The email is prefilled from the previous step and cannot be edited here
    AppTextField(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        value = viewState.email,
        placeholder = stringResource(R.string.your_email),
        enabled = false,
        readOnly = true,
    )

    Spacer(Modifier.height(16.dp))

    // onDone is remembered per keyboard controller so the lambda keeps the same identity across
    // recompositions; with no controller present it does nothing.
    PasswordTextField(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        value = viewState.password,
        label = stringResource(id = R.string.password),
        placeholder = stringResource(id = R.string.your_password),
        supportingText = if (passwordError) stringResource(id = R.string.login_incorrect_password) else null,
        isError = passwordError,
        readOnly = false,
        onDone = remember(keyboardController) { { keyboardController?.hide() } },
        onValueChange = onPasswordChange,
    )

    Spacer(Modifier.height(16.dp))

    // The lambda reads the email from the current view state, so the forgot-password flow starts
    // with the address already entered in the earlier step.
    val navToForgotPasswordAction = { navigateToForgotPassword(viewState.email) }
    LinkButton(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        onClick = navToForgotPasswordAction,
        text = StringSource.resource(R.string.forgot_your_password),
    )

    Spacer(Modifier.height(8.dp))

    Cloud9Button(
        onClick = onLogin,
        text = StringSource.resource(R.string.lor_login),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
    )
}

@Composable
fun LoginScreen(
    email: String,
    model: LoginViewModel = koinViewModel {
        // The email becomes a Koin parameter for building the view model; this default only
        // applies when the caller passes no model.
        parametersOf(email)
    },
    navigateForgotPassword: (String) -> Unit,
    onGotSignInResult: (UiLoginStatus) -> Unit,
) {
    val viewState by model.uiState.collectAsState()

    // Keyed on result, so the callback runs on first composition and then only when the result
    // changes, not on every recomposition. Every status value is forwarded, including ones the
    // caller may need to ignore.
    LaunchedEffect(viewState.result) {
        onGotSignInResult(viewState.result)
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = AppTheme.colors.background,
        contentColor = AppTheme.colors.onBackground,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                AppTopBar(
                    title = {},
                    modifier = Modifier.statusBarsPadding(),
                    navigationIcon = {},
                    backgroundColor = Color.Transparent,
                )

                // weight(1f) gives this column the height left below the top bar. imePadding comes
                // before verticalScroll so the keyboard shrinks the scroll viewport, and the
                // password field and button can still be scrolled into view.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .imePadding()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    LoginContent(
                        viewState = viewState,
                        navigateToForgotPassword = navigateForgotPassword,
                        onPasswordChange = model::updatePassword,
                        onLogin = model::login,
                    )
                }
            }
        }

        // Placed after the Box inside the Surface so dialogs and the overlay draw above the form.
        LoginDialogs(viewState = viewState, onDismiss = model::clearResult)
    }
}

@Composable
private fun LoginDialogs(viewState: LoginViewState, onDismiss: () -> Unit) {
    // Only UnexpectedError opens a dialog here; IncorrectPassword is shown inline by LoginContent,
    // and other results get no UI in this function.
    when (viewState.result) {
        UiLoginStatus.UnexpectedError -> UnexpectedErrorDialog(
            dismiss = onDismiss
        )

        else -> Unit
    }
    // Checked separately from result, so the overlay can show at the same time as the error
    // dialog.
    if (viewState.isLoading) {
        LoadingOverlay()
    }
}
