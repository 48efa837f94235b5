/*
 * Adapts NavTransitions.exitTransition into a function object: it forwards the
 * AnimatedContentTransitionScope over NavBackStackEntry unchanged and returns the ExitTransition
 * that helper produces.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationBExit : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = NavTransitions.exitTransition(transitionScope)
}
