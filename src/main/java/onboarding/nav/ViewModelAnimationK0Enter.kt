/*
 * Delegates to NavTransitions.enterTransition with the given AnimatedContentTransitionScope and
 * returns its EnterTransition; the object keeps no state between calls, so any number of
 * destinations may reference it.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationK0Enter : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = NavTransitions.enterTransition(transitionScope)
}
