package app.welcome.composables

import appbar.BackNavigationIcon
import androidx.compose.runtime.Composable

object SignupComposables {

    val emptyContent: @Composable () -> Unit = {}

    val navigationIcon: @Composable () -> Unit = { BackNavigationIcon() }

    /**
     * Same sample address as the login preview; its result callback does nothing.
     */
    val previewContent: @Composable () -> Unit = {
        SignupScreen(
            email = "yourname@email.com",
            onGotSignUpResult = {}
        )
    }
}
