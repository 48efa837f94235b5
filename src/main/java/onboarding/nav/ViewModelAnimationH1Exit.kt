/*
 * Calls NavTransitions.popExitTransition with the received AnimatedContentTransitionScope and
 * returns the ExitTransition it builds, mirroring ViewModelAnimationDExit as a function object of
 * the same type.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationH1Exit : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = NavTransitions.popExitTransition(transitionScope)
}
