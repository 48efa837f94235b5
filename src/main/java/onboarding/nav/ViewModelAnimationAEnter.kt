/*
 * Adapts NavTransitions.enterTransition into a single function object that takes the
 * AnimatedContentTransitionScope over NavBackStackEntry and returns whatever EnterTransition that
 * helper builds.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationAEnter : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = NavTransitions.enterTransition(transitionScope)
}
