/*
 * Holds fixed composable lambdas for the login screen, created once as object properties and
 * shared by every caller.
 */
package app.welcome.composables

import appbar.BackNavigationIcon
import androidx.compose.runtime.Composable

object LoginComposables {

    val emptyContent: @Composable () -> Unit = {}

    val navigationIcon: @Composable () -> Unit = { BackNavigationIcon() }

    /**
     * Uses a sample address and no-op callbacks, so it renders without navigating or handling
     * sign-in.
     */
    val previewContent: @Composable () -> Unit = {
        LoginScreen(
            email = "yourname@email.com",
            navigateForgotPassword = {},
            onGotSignInResult = {}
        )
    }

}
