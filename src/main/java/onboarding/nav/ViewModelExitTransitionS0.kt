/*
 * Produces the same slide-out as ViewModelExitTransitionS by forwarding the animation scope to
 * NavTransitions.exitSlideOut and returning its exit transition.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

internal object ViewModelExitTransitionS0 : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) =
        NavTransitions.exitSlideOut(scope)
}
