/*
 * Calls NavTransitions.popEnterTransition with the received scope and returns its EnterTransition;
 * as an object implementing the lambda type, it can be passed directly without wrapping.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationHEnter : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = NavTransitions.popEnterTransition(transitionScope)
}
