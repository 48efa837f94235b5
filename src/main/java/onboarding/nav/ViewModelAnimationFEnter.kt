/*
 * Hands the AnimatedContentTransitionScope over NavBackStackEntry to
 * NavTransitions.enterTransition and returns its EnterTransition, matching
 * ViewModelAnimationAEnter and ViewModelAnimationF0Enter in behaviour.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationFEnter : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = NavTransitions.enterTransition(transitionScope)
}
