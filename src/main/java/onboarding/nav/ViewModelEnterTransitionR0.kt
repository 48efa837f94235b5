/*
 * Produces the same slide-in as ViewModelEnterTransitionR by forwarding the animation scope to
 * NavTransitions.enterSlideIn and returning the enter transition it gives back.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

internal object ViewModelEnterTransitionR0 : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) =
        NavTransitions.enterSlideIn(scope)
}
