/*
 * Forwards the AnimatedContentTransitionScope to NavTransitions.popExitTransition and returns the
 * resulting ExitTransition, packaged as an object that fits an exit-transition lambda over
 * NavBackStackEntry.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationDExit : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = NavTransitions.popExitTransition(transitionScope)
}
