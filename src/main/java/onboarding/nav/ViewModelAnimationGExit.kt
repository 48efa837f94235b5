/*
 * Stateless wrapper that calls NavTransitions.exitTransition with the
 * AnimatedContentTransitionScope over NavBackStackEntry it receives and returns that
 * ExitTransition unchanged.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationGExit : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = NavTransitions.exitTransition(transitionScope)
}
