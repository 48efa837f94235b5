/*
 * Shows the welcome step, where a user types an email and asks whether it is already taken.
 * WelcomeScreen collects the view model's state and passes the email and its validity down to
 * BottomContent. The keyboard action and the button both call checkEmailTaken. The answer comes
 * back through state and is forwarded by the effect, and a true error flag shows a dialog until
 * clearError resets it. A full-screen Lottie animation is drawn behind the column that holds the
 * logo and the form.
 */
package app.welcome.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.Cloud9Theme
import app.ui.button.Cloud9Button
import app.ui.dialog.Cloud9UnexpectedErrorDialog
import app.ui5.ImageSource
import app.ui5.StringSource
import auth.viewmodel.WelcomeViewModel
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import composables.text.TextInputField
import org.koin.androidx.compose.koinViewModel

@Composable
fun WelcomeScreen(
    viewModel: WelcomeViewModel = koinViewModel(),
    onGotEmailResult: (WelcomeViewModel.EmailStatus) -> Unit,
) {
    // Every later read of state.value in this function gets the latest emitted state during
    // recomposition.
    val state = viewModel.state.collectAsState()

    // Hand each email check result to the caller once, then clear it.
    LaunchedEffect(state.value.result) {
        // The effect is keyed on result, so it runs on first composition with the initial result
        // and again only when result changes.
        onGotEmailResult(state.value.result)
        viewModel.resetResult()
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Cloud9Theme.colors.gradientWarmPrimary,
        contentColor = Cloud9Theme.colors.textPrimary,
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            LazyImage(
                source = ImageSource.fromLottie(
                    LottieCompositionSpec.RawRes(R.raw.login_register_loop),
                ),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The two equal 0.05 weights share the column's leftover height evenly above and
                // below the logo, which pushes the unweighted form to the bottom.
                Spacer(modifier = Modifier.weight(0.05f))
                HatchLogo()

                Spacer(modifier = Modifier.weight(0.05f))

                BottomContent(
                    email = state.value.email,
                    isError = state.value.isEmailValid == false,
                    onContinue = {
                        viewModel.checkEmailTaken()
                    },
                    onEmailChange = {
                        viewModel.updateEmail(it)
                    },
                )
                // The dialog stays composed while error is true, and dismissing it depends on
                // clearError flipping that flag in state.
                if (state.value.error) {
                    Cloud9UnexpectedErrorDialog(
                        onDismiss = {
                            viewModel.clearError()
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun HatchLogo() {
    LazyImage(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 40.dp),
        contentDescription = null,
        source = ImageSource.fromResource(R.drawable.ic_hatch_logo),
    )
}

@Composable
private fun BottomContent(
    email: String?,
    isError: Boolean = false,
    onContinue: () -> Unit,
    onEmailChange: (String) -> Unit,
) {
    // This can be null when no software keyboard controller is available, hence the safe call
    // below.
    val keyboardController = LocalSoftwareKeyboardController.current

    TextInputField.render(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        value = email ?: "",
        placeholder = stringResource(id = R.string.email_placeholder),
        label = stringResource(id = R.string.email_top_label),
        errorText = if (isError) stringResource(id = R.string.email_error) else null,
        isError = isError,
        keyboardType = KeyboardType.Email,
        onAction = {
            keyboardController?.hide()
            onContinue()
        },
        onValueChange = onEmailChange,
    )

    Spacer(modifier = Modifier.height(16.dp))

    Cloud9Button(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        text = StringSource.resource(R.string.lets_go),
        onClick = onContinue,
    )

    // This trailing gap keeps the button 16dp above the navigation bar inset.
    Spacer(modifier = Modifier.height(16.dp))
}
