/*
 * Returns NavTransitions.enterTransition for the supplied AnimatedContentTransitionScope of
 * NavBackStackEntry; no state is held, so the single object instance can be shared across
 * destinations.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationF0Enter : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = NavTransitions.enterTransition(transitionScope)
}
