package app.welcome.composables

import androidx.compose.runtime.Composable
import appbar.AppBarNavigationIcons

object SignupComposables {

    val emptyContent: @Composable () -> Unit = {}

    val navigationIcon: @Composable () -> Unit = { AppBarNavigationIcons() }

    /**
     * Same sample address as the login preview; its login click does nothing.
     */
    val previewContent: @Composable () -> Unit = {
        signupScreen(
            accountAddress = "yourname@email.com",
            onLoginClick = {}
        )
    }
}
