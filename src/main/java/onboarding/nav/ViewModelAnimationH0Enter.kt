/*
 * Stateless wrapper that calls NavTransitions.popEnterTransition with the received scope and
 * returns its EnterTransition, the same delegation used by ViewModelAnimationCEnter and
 * ViewModelAnimationG1Enter.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationH0Enter : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = NavTransitions.popEnterTransition(transitionScope)
}
