/*
 * Passes the transition scope through to NavTransitions.exitTransition and returns that
 * ExitTransition; it does the same work as ViewModelAnimationBExit and ViewModelAnimationF1Exit.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationG0Exit : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition = NavTransitions.exitTransition(transitionScope)
}
