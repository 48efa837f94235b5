/*
 * Builds a navigation exit transition by passing the animation scope unchanged to
 * NavTransitions.exitSlideOut and returning the slide-out it produces.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

internal object ViewModelExitTransitionM : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) = NavTransitions.exitSlideOut(scope)
}
