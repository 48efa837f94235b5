/*
 * Pop-exit transition for pairing screens being popped. It is a stateless singleton that returns
 * NavTransitions.popExitTransition for whatever scope the navigation host supplies.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object PairingPopExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        return NavTransitions.popExitTransition(scope)
    }
}
