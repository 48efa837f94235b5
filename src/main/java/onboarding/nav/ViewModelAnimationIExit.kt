/*
 * Delegates to NavTransitions.popExitTransition with the given scope and returns its
 * ExitTransition; holding no fields, this object gives the same delegation as
 * ViewModelAnimationH1Exit.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationIExit : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = NavTransitions.popExitTransition(transitionScope)
}
