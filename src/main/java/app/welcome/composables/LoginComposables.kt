package app.welcome.composables

import androidx.compose.runtime.Composable
import appbar.AppBarNavigationIcons

object LoginComposables {

    val emptyContent: @Composable () -> Unit = {}

    val navigationIcon: @Composable () -> Unit = { AppBarNavigationIcons() }

    /**
     * Fixed sample address and empty click handlers, so clicks in this content do nothing.
     */
    val previewContent: @Composable () -> Unit = {
        LoginScreen(
            accountAddress = "yourname@email.com",
            onLoginClick = {},
            onSignUpClick = {}
        )
    }

}
