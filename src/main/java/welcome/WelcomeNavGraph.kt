package welcome

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.animation.enterTransition
import app.animation.exitTransition
import app.animation.popEnterTransition
import app.animation.popExitTransition
import app.composables.navigation.viewModelAnimatedComposable
import app.navigation.AnimatedNavGraphBuilder
import app.navigation.animation.AnimatedNavHost
import app.navigation.animation.rememberAnimatedNavController
import app.welcome.composables.LoginScreen
import app.welcome.composables.WelcomeScreen
import app.welcome.composables.signupScreen
import auth.viewmodel.LoginViewModel
import auth.viewmodel.SignupViewModel
import auth.viewmodel.WelcomeViewModel

/**
 * Hosts the welcome, log-in and sign-up destinations. "welcome" is the start, and the other two
 * are reached only through its email check.
 */
@Composable
fun WelcomeNavGraph(showForgotPassword: (email: String) -> Unit, onLoggedIn: () -> Unit) {
    val navController = rememberAnimatedNavController()

    AnimatedNavHost(
        navController = navController,
        startDestination = "welcome",
        modifier = Modifier.fillMaxSize()
    ) {
        welcomeNode(navController)
        loginNode(navController, showForgotPassword, onLoggedIn)
        signupNode(navController, onLoggedIn)
    }
}

private fun AnimatedNavGraphBuilder.welcomeNode(navController: NavHostController) =
    viewModelAnimatedComposable("welcome",
        enterTransition = { enterTransition() },
        exitTransition = { exitTransition() },
        popEnterTransition = { popEnterTransition() },
        popExitTransition = { popExitTransition() }) {
        WelcomeScreen {
            // A taken email leads to log-in and a free one to sign-up. Both branches store the
            // email under "email" first, because both target nodes throw without it.
            when (it) {
                is WelcomeViewModel.EmailStatus.Taken ->
                    navController.apply {
                        // Written before navigate, while the welcome entry is still the current
                        // one.
                        currentBackStackEntry?.savedStateHandle?.set("email", it.email)
                        navigate("log-in")
                    }

                is WelcomeViewModel.EmailStatus.NotTaken ->
                    navController.apply {
                        currentBackStackEntry?.savedStateHandle?.set("email", it.email)
                        navigate("sign-up")
                    }

                WelcomeViewModel.EmailStatus.Unchecked -> Unit // Do nothing
            }
        }
    }

private fun AnimatedNavGraphBuilder.loginNode(
    navController: NavHostController,
    showForgotPassword: (email: String) -> Unit,
    onLoggedIn: () -> Unit
) =
    viewModelAnimatedComposable("log-in",
        enterTransition = { enterTransition() },
        exitTransition = { exitTransition() },
        popEnterTransition = { popEnterTransition() },
        popExitTransition = { popExitTransition() }) {
        // The email is handed over by the welcome screen through the saved state
        val savedEmail by remember {
            // remember reads the handle once, on first composition of this destination, so later
            // writes to it are not picked up.
            mutableStateOf(navController.currentBackStackEntry?.savedStateHandle?.get<String>("email"))
        }
        // With no email the screen throws IllegalArgumentException and never shows an empty form.
        val email = savedEmail ?: throw IllegalArgumentException("email argument required")
        LoginScreen(email = email,
            showForgotPassword = showForgotPassword,
            navigateBack = {
                if (it == LoginViewModel.LoginResult.LoggedIn) {
                    onLoggedIn()
                }
            })
    }

private fun AnimatedNavGraphBuilder.signupNode(
    navController: NavHostController,
    onLoggedIn: () -> Unit
) =
    viewModelAnimatedComposable("sign-up",
        enterTransition = { enterTransition() },
        exitTransition = { exitTransition() },
        popEnterTransition = { popEnterTransition() },
        popExitTransition = { popExitTransition() }) {
        // The email is handed over by the welcome screen through the saved state
        val savedEmail by remember {
            // Read once, like the log-in node, under the same "email" key.
            mutableStateOf(navController.currentBackStackEntry?.savedStateHandle?.get<String>("email"))
        }
        val email = savedEmail ?: throw IllegalArgumentException("email argument required")
        signupScreen(
            email = email,
            navigateBack = {
                if (it == SignupViewModel.SignupResult.LoggedIn) {
                    onLoggedIn()
                }
            })
    }
