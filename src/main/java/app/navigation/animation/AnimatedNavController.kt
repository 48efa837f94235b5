package app.navigation.animation

import androidx.compose.runtime.Composable
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import androidx.navigation.compose.rememberNavController

/**
 * Create a `NavController` which supports animations across navigation transitions.
 *
 * @param navigators navigators used by the returned controller
 */
@Composable
public fun rememberAnimatedNavController(
    vararg navigators: Navigator<out NavDestination>,
): NavHostController {
    // Uses rememberNavController, so the controller survives recomposition and its state is saved
    // and restored.
    return rememberNavController(*navigators)
}
