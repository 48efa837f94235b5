/*
 * Builds a navigation enter transition by passing the animation scope unchanged to
 * NavTransitions.enterSlideIn and returning the transition that call produces.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

internal object ViewModelEnterTransitionL0 : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) =
        NavTransitions.enterSlideIn(scope)
}
