/*
 * Delegates the exit animation to NavTransitions.popExitTransition for the given
 * AnimatedContentTransitionScope over NavBackStackEntry, returning that ExitTransition just as
 * ViewModelAnimationDExit does.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationI0Exit : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = NavTransitions.popExitTransition(transitionScope)
}
