/*
 * Returns the slide-out exit transition that NavTransitions.exitSlideOut builds from the given
 * scope, which is the same result that ViewModelExitTransitionM gives.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

internal object ViewModelExitTransitionM0 : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) = NavTransitions.exitSlideOut(scope)
}
