/*
 * Produces an exit transition by delegating to NavTransitions.exitSlideOut with the supplied
 * animation scope and passing the slide-out back unchanged.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

internal object ViewModelExitTransitionO1 : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) =
        NavTransitions.exitSlideOut(scope)
}
