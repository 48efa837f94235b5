/*
 * Builds the sign-in flow as a navigation host that starts at the welcome route and sends a
 * checked email on to either the log-in or the sign-up route. The welcome node stores the email in
 * the saved state of its own back stack entry before it navigates. The login and signup nodes read
 * it back from the previous entry, so they must be entered directly from welcome. Both pass a
 * LoggedIn result to the caller's onLoggedIn, and the caller handles forgot-password with the
 * email.
 */
package welcome

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavGraphBuilder
import app.animation.NavTransitions
import app.composables.navigation.viewModelAnimatedComposable
import app.navigation.animation.AnimatedNavHost
import app.navigation.animation.rememberAnimatedNavController
import app.welcome.composables.LoginScreen
import app.welcome.composables.WelcomeScreen
import app.welcome.composables.SignupScreen
import auth.viewmodel.LoginViewModel
import auth.viewmodel.SignupViewModel
import auth.viewmodel.WelcomeViewModel

@Composable
fun WelcomeNavGraph(onForgotPasswordClicked: (email: String) -> Unit, onLoggedIn: () -> Unit) {
    // The controller is remembered so it survives recomposition, and all three nodes share it to
    // navigate and to reach each other's saved state.
    val navController = rememberAnimatedNavController()

    AnimatedNavHost(
        navController = navController,
        startDestination = "welcome",
        modifier = Modifier.fillMaxSize()
    ) {
        welcomeNode(navController)
        loginNode(navController, onForgotPasswordClicked, onLoggedIn)
        signupNode(navController, onLoggedIn)
    }
}

private fun NavGraphBuilder.welcomeNode(navController: NavHostController) =
    viewModelAnimatedComposable("welcome",
        enterTransition = { NavTransitions.enterTransition(it) },
        exitTransition = { NavTransitions.exitTransition(it) },
        popEnterTransition = { NavTransitions.popEnterTransition(it) },
        popExitTransition = { NavTransitions.popExitTransition(it) }) {
        WelcomeScreen {
            when (it) {
                is WelcomeViewModel.EmailStatus.Taken ->
                    navController.apply {
                        // The key must be set before navigate runs, because after that call the
                        // welcome entry becomes previousBackStackEntry of the log-in route, which
                        // is where loginNode looks for it.
                        currentBackStackEntry?.savedStateHandle?.set("email", it.email)
                        navigate("log-in")
                    }

                is WelcomeViewModel.EmailStatus.NotTaken ->
                    navController.apply {
                        currentBackStackEntry?.savedStateHandle?.set("email", it.email)
                        navigate("sign-up")
                    }

                // Unchecked means no lookup result yet, so nothing changes route.
                WelcomeViewModel.EmailStatus.Unchecked -> Unit // Do nothing
            }
        }
    }

private fun NavGraphBuilder.loginNode(
    navController: NavHostController,
    showForgotPassword: (email: String) -> Unit,
    onLoggedIn: () -> Unit
) =
    viewModelAnimatedComposable("log-in",
        enterTransition = { NavTransitions.enterTransition(it) },
        exitTransition = { NavTransitions.exitTransition(it) },
        popEnterTransition = { NavTransitions.popEnterTransition(it) },
        popExitTransition = { NavTransitions.popExitTransition(it) }) {
        // The email is handed over by the welcome screen through the saved state
        val savedEmail by remember {
            // Inside remember, the handle is read once, when this entry first composes, so later
            // changes to the welcome entry's "email" do not reach this screen.
            mutableStateOf(navController.previousBackStackEntry?.savedStateHandle?.get<String>("email"))
        }
        // If there is no previous entry or it never set "email", composing this route throws
        // instead of showing a login form without an email.
        val email = savedEmail ?: throw IllegalArgumentException("email argument required")
        LoginScreen(email = email,
            navigateForgotPassword = showForgotPassword,
            onGotSignInResult = {
                if (it == LoginViewModel.LoginResult.LoggedIn) {
                    // Only LoggedIn is forwarded. Any other result causes no navigation from this
                    // node.
                    onLoggedIn()
                }
            })
    }

private fun NavGraphBuilder.signupNode(
    navController: NavHostController,
    onLoggedIn: () -> Unit
) =
    viewModelAnimatedComposable("sign-up",
        enterTransition = { NavTransitions.enterTransition(it) },
        exitTransition = { NavTransitions.exitTransition(it) },
        popEnterTransition = { NavTransitions.popEnterTransition(it) },
        popExitTransition = { NavTransitions.popExitTransition(it) }) {
        // The email is handed over by the welcome screen through the saved state
        val savedEmail by remember {
            mutableStateOf(navController.previousBackStackEntry?.savedStateHandle?.get<String>("email"))
        }
        // This follows the same rule as the login route and throws when welcome did not supply the
        // email.
        val email = savedEmail ?: throw IllegalArgumentException("email argument required")
        SignupScreen(
            email = email,
            onGotSignUpResult = {
                if (it == SignupViewModel.SignupResult.LoggedIn) {
                    // Only a sign-up that ends logged in leaves the flow through onLoggedIn.
                    onLoggedIn()
                }
            })
    }
