/*
 * Builds the signup screen: a form with a name field, a read-only email field, an email opt-in
 * checkbox and a password field, a create-account button, and consent text with clickable terms
 * and privacy links. SignupScreen collects SignupViewModel's uiState and passes that snapshot down
 * to the private composables. Those composables send each edit back through callbacks to the view
 * model's update methods, and send submits to register. Each new result value goes to the caller.
 * A LoggedIn result is then cleared, while an UnexpectedError stays until its dialog is dismissed.
 */
package com.lornerel.rest.feature.welcome.composables

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import button.AppButton
import checkbox.AppCheckbox
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.openUrl
import com.lornerel.rest.composables.dialog.ErrorDialog
import com.lornerel.rest.feature.welcome.viewModel.SignupViewModel
import app.indicator.LoadingIndicator
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import textfield.AppTextField
import textfield.showPasswordField
import theme.AppColors
import theme.AppTheme
import theme.bodySmallStyle
import theme.headlineStyle
import theme.regularStyle
import topbar.AppTopBar

/**
 * Passes email to Koin as an injection parameter for the view model. onGotSignUpResult receives
 * every distinct result, including the one present on first composition.
 */
@Composable
fun SignupScreen(
    email: String,
    viewModel: SignupViewModel = koinViewModel(parameters = { parametersOf(email) }),
    onGotSignUpResult: (SignupViewModel.UiSignupStatus) -> Unit
) {
    // collectAsState recomposes the screen for each state the view model emits, so every child
    // reads the same snapshot.
    val viewState by viewModel.uiState.collectAsState()

    // Keying on result makes the effect run once per distinct result value, not on every
    // recomposition caused by typing. Only LoggedIn is cleared here. An UnexpectedError stays in
    // state so SignupStatusDialogs keeps showing its dialog until the user dismisses it.
    LaunchedEffect(viewState.result) {
        onGotSignUpResult(viewState.result)

        if (viewState.result == SignupViewModel.UiSignupStatus.LoggedIn) {
            viewModel.clearResult()
        }
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = AppTheme.colorScheme.background,
        contentColor = AppTheme.colorScheme.onBackground
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                AppTopBar(
                    title = {},
                    modifier = Modifier.statusBarsPadding(),
                    navigationIcon = {},
                    backgroundColor = Color.Transparent
                )

                // The context is read during composition because the click lambdas below run
                // later, outside composition, where LocalContext cannot be read.
                val context = LocalContext.current

                // weight(1f) gives the form the height left under the top bar. imePadding comes
                // before verticalScroll so the scroll viewport shrinks above the keyboard and
                // hidden fields can still be scrolled into view.
                SignupForm(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .imePadding()
                        .verticalScroll(rememberScrollState()),
                    viewState = viewState,
                    onNameChange = { viewModel.updateName(it) },
                    onPasswordChange = { viewModel.updatePassword(it) },
                    onCreateAccount = { viewModel.register() },
                    onOptInChange = { viewModel.updateOptIn(it) },
                    onTermsClick = {
                        openUrl(
                            context = context,
                            uri = Uri.parse("https://vendor.example/terms")
                        )
                    },
                    onPrivacyClick = {
                        openUrl(
                            context = context,
                            uri = Uri.parse("https://vendor.example/privacy-policy")
                        )
                    }
                )
            }
        }

        // Placed after the Box inside the Surface, so any dialog or loading indicator is drawn
        // after the form.
        SignupStatusDialogs(
            viewState = viewState,
            onDismiss = { viewModel.clearResult() }
        )
    }
}

/**
 * Shows the consent sentence with its terms and privacy phrases as links. The sentence is
 * formatted with both phrases as arguments, so they appear in it word for word, and appendLinkSpan
 * can find them by index.
 */
@Composable
fun TermsAndPrivacyText(
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit
) {
    val termsText = stringResource(R.string.terms_of_service)
    val privacyText = stringResource(R.string.privacy_policy)
    val consentText = stringResource(R.string.consent_text, termsText, privacyText)

    val linkStyle = TextLinkStyles(
        style = SpanStyle(
            textDecoration = TextDecoration.Underline
        )
    )

    // The annotated string is rebuilt only when one of the three strings changes.
    val annotatedString = remember(termsText, privacyText, consentText) {
        buildAnnotatedString {
            // The full sentence is appended to an empty builder first. This makes positions in
            // consentText equal positions in the builder, which the link ranges below depend on.
            append(consentText)

            // Links the terms phrase under tag "tos". A click calls onTermsClick, which opens the
            // terms URL in SignupScreen.
            appendLinkSpan(
                consentText,
                this,
                linkStyle,
                termsText,
                "tos",
                onTermsClick
            )

            appendLinkSpan(
                consentText,
                this,
                linkStyle,
                privacyText,
                "privacy",
                onPrivacyClick
            )
        }
    }

    Text(
        text = annotatedString,
        color = AppColors.secondaryText,
        style = regularStyle(bodySmallStyle)
    )
}

// Turns the first occurrence of linkText inside fullText into a clickable link.
private fun appendLinkSpan(
    fullText: String,
    builder: AnnotatedString.Builder,
    linkStyle: TextLinkStyles,
    linkText: String,
    annotationTag: String,
    onClick: () -> Unit
) {
    // indexOf returns -1 when the phrase is absent, and then no link is added. If the phrase also
    // appears earlier in the sentence, the link lands on that earlier copy.
    val startIndex = fullText.indexOf(linkText)
    if (startIndex >= 0) {
        // The end index is exclusive. For example, a phrase of length 5 found at 11 covers indices
        // 11 to 15, with end 16.
        val endIndex = startIndex + linkText.length

        // The range is applied to the builder's existing text. It is correct only because fullText
        // was appended at offset 0, as TermsAndPrivacyText does.
        builder.addLink(
            LinkAnnotation.Clickable(
                tag = annotationTag,
                styles = linkStyle,
                linkInteractionListener = { onClick() }
            ),
            start = startIndex,
            end = endIndex
        )
    }
}

/**
 * Lays out the form top to bottom. Pressing Done on the name or password keyboard and tapping the
 * button all call the same onCreateAccount.
 */
@Composable
private fun SignupForm(
    modifier: Modifier,
    viewState: SignupViewModel.SignupViewState,
    onNameChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onCreateAccount: () -> Unit,
    onOptInChange: (Boolean) -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit
) {
    // May be null when no software keyboard controller is available. The fields below hide the
    // keyboard through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = stringResource(R.string.welcome_to_dreamland),
            textAlign = TextAlign.Center,
            style = headlineStyle(AppTheme.typography)
        )

        Spacer(modifier = Modifier.height(16.dp))

        NameField(
            viewState = viewState,
            onNameChange = onNameChange,
            keyboardController = keyboardController,
            onDone = onCreateAccount
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Shows viewState.email without an edit callback and never in an error state, so the email
        // cannot be changed on this screen.
        AppTextField(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp),
            value = viewState.email,
            label = stringResource(R.string.your_email),
            isError = false,
            readOnly = true
        )

        EmailOptInCheckbox(
            modifier = Modifier.padding(horizontal = 16.dp),
            checked = viewState.optIntoEmail,
            onCheckedChange = onOptInChange
        )

        Spacer(modifier = Modifier.height(16.dp))

        PasswordField(
            viewState = viewState,
            onPasswordChange = onPasswordChange,
            keyboardController = keyboardController,
            onDone = onCreateAccount
        )

        Spacer(modifier = Modifier.weight(1f))

        AppButton(
            onClick = onCreateAccount,
            text = StringSource.resource(R.string.create_account),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        )

        Spacer(modifier = Modifier.height(8.dp))

        TermsAndPrivacyText(
            onTermsClick = onTermsClick,
            onPrivacyClick = onPrivacyClick
        )
    }
}

/**
 * The error text and the error styling both come from nameError, so they appear and disappear
 * together.
 */
@Composable
private fun NameField(
    viewState: SignupViewModel.SignupViewState,
    onNameChange: (String) -> Unit,
    keyboardController: SoftwareKeyboardController?,
    onDone: () -> Unit
) {
    val modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(horizontal = 16.dp)
    val name = viewState.name
    val placeHolder = stringResource(R.string.name_placeholder)
    val label = stringResource(R.string.your_first_name)
    val supportingText =
        if (viewState.nameError) {
            stringResource(R.string.name_error)
        } else null
    val isError = viewState.nameError
    // remember keeps one lambda instance across recompositions until the controller or onDone
    // changes. The keyboard is hidden before onDone runs, so it is already closing when
    // registration starts and any dialog or loading indicator appears.
    val onDoneCallback = remember(keyboardController, onDone) {
        {
            keyboardController?.hide()
            onDone()
        }
    }

    AppTextField(
        modifier = modifier,
        value = name,
        placeholder = placeHolder,
        label = label,
        error = supportingText,
        isError = isError,
        readOnly = false,
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Done,
        onImeAction = onDoneCallback,
        onValueChange = remember(onNameChange) {
            { text: String -> onNameChange(text) }
        }
    )
}

@Composable
private fun EmailOptInCheckbox(
    modifier: Modifier,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // toggleable on the whole row makes the label text clickable too. It reports !checked, the
    // same new value the checkbox itself reports through onCheckedChange. Role.Checkbox tells
    // accessibility services what the row is.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .toggleable(
                value = checked,
                role = Role.Checkbox,
                onValueChange = { onCheckedChange(!checked) }
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppCheckbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier.size(24.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.email_opt_in),
            modifier = Modifier.weight(1f),
            color = AppColors.primaryText,
            style = regularStyle(bodySmallStyle)
        )
    }
}

/**
 * Mirrors NameField, with passwordError controlling both the error text and the error styling. The
 * password label, top label and bottom label are passed to showPasswordField.
 */
@Composable
private fun PasswordField(
    viewState: SignupViewModel.SignupViewState,
    onPasswordChange: (String) -> Unit,
    keyboardController: SoftwareKeyboardController?,
    onDone: () -> Unit
) {
    val modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(horizontal = 16.dp)
    val password = viewState.password
    val label = stringResource(R.string.password)
    val topLabel = stringResource(R.string.password_top_label)
    val bottomLabel = stringResource(R.string.password_bottom_label)
    val isError = viewState.passwordError
    val error =
        if (viewState.passwordError) {
            stringResource(R.string.signup_password_error)
        } else null

    // Same keyboard-hiding wrapper as in NameField: hide first, then submit.
    val onDoneCallback = remember(keyboardController, onDone) {
        {
            keyboardController?.hide()
            onDone()
        }
    }

    showPasswordField(
        modifier = modifier,
        password = password,
        label = label,
        topLabel = topLabel,
        bottomLabel = bottomLabel,
        error = error,
        isError = isError,
        readOnly = false,
        onDone = onDoneCallback,
        onPasswordChange = onPasswordChange
    )
}

/**
 * The two checks are independent, so the error dialog and the loading indicator can both show when
 * isLoading and UnexpectedError are set together.
 */
@Composable
private fun SignupStatusDialogs(
    viewState: SignupViewModel.SignupViewState,
    onDismiss: () -> Unit
) {
    // Only UnexpectedError gets a dialog here. Any other result is left to the caller through
    // onGotSignUpResult, and dismissing the dialog calls clearResult through onDismiss.
    if (viewState.result == SignupViewModel.UiSignupStatus.UnexpectedError) {
        ErrorDialog(
            onDismiss = onDismiss
        )
    }

    if (viewState.isLoading) {
        LoadingIndicator()
    }
}
