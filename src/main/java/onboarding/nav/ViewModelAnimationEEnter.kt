/*
 * Delegates straight to NavTransitions.enterTransition with the given scope, so it behaves exactly
 * like ViewModelAnimationAEnter: both hand the scope to that one helper.
 */
package onboarding.nav

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import app.animation.NavTransitions

object ViewModelAnimationEEnter : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition = NavTransitions.enterTransition(transitionScope)
}
