/*
 * Passes the transition scope to NavTransitions.popEnterTransition and returns its
 * EnterTransition, doing the same work as ViewModelAnimationCEnter under a separate object name.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationG1Enter : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = NavTransitions.popEnterTransition(transitionScope)
}
